/*
 * The callback that PeriodicEntity calls with each SimEvent when its period elapses.
 */
package org.mitre.sim.api3;

import java.util.EventListener;

public interface SimEventListener extends EventListener {
    public void simEventOccurred(SimEvent se);
}
