/*
 * Simulation with a no-op initialize; the controller registers itself here, then calls run.
 */
package org.mitre.sim.bm.entity_complete;

import org.mitre.sim.Simulation;

public class BenchSimulation
    extends Simulation {

    @Override
    public void initialize () {
        // do nothing
    }
}
