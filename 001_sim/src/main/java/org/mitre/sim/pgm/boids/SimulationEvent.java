package org.mitre.sim.pgm.boids;

/** Holds the current Simulation's time value.
 * It is fired off as a simulation event by 
 * SimTimeAmbassador.*/
public class SimulationEvent {
    /**
     * Simulation time from getTimeNow(), not wall-clock time.
     */
    public double time;

    public SimulationEvent( double t) { time = t; }
}
