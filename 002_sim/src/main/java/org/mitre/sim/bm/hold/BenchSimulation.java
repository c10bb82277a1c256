/*
 * Bare simulation subclass that the hold benchmark runs its entities in.
 */
package org.mitre.sim.bm.hold;

import org.mitre.sim.Simulation;

public class BenchSimulation extends Simulation 
{
    @Override
    public void initialize() {              
    }
}
