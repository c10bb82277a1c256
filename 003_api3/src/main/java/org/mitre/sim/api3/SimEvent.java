/*
 * Carries the PeriodicEntity that fired as the event source, plus the simulation time it fired.
 */
package org.mitre.sim.api3;

import java.util.EventObject;

public class SimEvent extends EventObject {
    private double time = 0.0;

    public SimEvent(PeriodicEntity pe, double time) {
        super(pe);
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
