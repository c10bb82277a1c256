/*
 * Empty simulation subclass that the entity count benchmark creates, registers its entities into
 * and runs.
 */
package org.mitre.sim.bm.entity_count;

import org.mitre.sim.Simulation;

public class BenchSimulation extends Simulation {
  @Override
  public void initialize() {
  }
}
