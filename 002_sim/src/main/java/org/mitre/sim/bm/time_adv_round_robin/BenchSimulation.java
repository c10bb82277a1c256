/*
 * Defines a simulation whose initialize does nothing, so it runs only the entities registered on
 * it.
 */
package org.mitre.sim.bm.time_adv_round_robin;

import org.mitre.sim.Simulation;

public class BenchSimulation extends Simulation {
  @Override
  public void initialize() {
  }
}
