package org.mitre.sim.bm.event_execution;

import org.mitre.sim.Simulation;

/**
 * The simulation used by the event-execution BM.
 * 
 */
public class BenchSimulation extends Simulation {
	/**
	 * No setup is needed. The controller registers all entities before run.
	 */
	@Override
	public void initialize() {
	}
}
