/*
 * Simulation with a no-op initialize; the controller registers entities on it, then calls run.
 */
package org.mitre.sim.bm.action_method;

import org.mitre.sim.Simulation;

public class BenchSimulation
    extends Simulation {

    @Override
    public void initialize () {
        // do nothing
    }
}
