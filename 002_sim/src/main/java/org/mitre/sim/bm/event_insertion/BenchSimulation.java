package org.mitre.sim.bm.event_insertion;

import org.mitre.sim.Simulation;

/**
 * The simulation used by the event-insertion BM.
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
