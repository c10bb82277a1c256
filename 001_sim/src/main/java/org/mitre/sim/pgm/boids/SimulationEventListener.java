package org.mitre.sim.pgm.boids;

/** You implement this interface if you want your Thing
 * to be notified every time there's a step
 * of simulation running.
 * See the SimTimeAmbassador for how listeners are notified.*/
public interface SimulationEventListener {
    /**
     * Called on the simulation thread for every step, so long work here slows the simulation.
     */
    void handleSimulationEvent(SimulationEvent event);
}
