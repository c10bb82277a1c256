package org.mitre.sim.pgm.boids;

import java.util.Iterator;
import java.util.LinkedList;

import org.mitre.sim.api3.Entity;
import org.mitre.sim.api3.Trigger;

/** This is a special entity that watches the simulation time and sends out
 * notifications at each step of the simulation.
 * This allows observers to see how the simulation is doing at each step
 * of simulation, instead of just at the end.
 *
 * */
public class SimTimeAmbassador extends Entity {
    private StopTrigger stopTrigger;
    private Trigger [] stopTriggerList ;
    /**
     * Listeners run on the simulation thread, in the order they were added.
     */
    private LinkedList listeners = new LinkedList();

    public SimTimeAmbassador() {
        super("SimTime");
        stopTrigger = new StopTrigger();
        stopTriggerList = new Trigger[] { stopTrigger };
    }

    public void addListener(SimulationEventListener l) {
        listeners.add(l);
    }

    public void removeListener(SimulationEventListener l) {
        listeners.remove(l);
    }

    public void notifyAllListeners(SimulationEvent e) {
        // A listener adding or removing listeners during this loop makes the iterator throw
        // ConcurrentModificationException.
        for (Iterator it = listeners.iterator() ; it.hasNext() ; ) {
            SimulationEventListener sel = (SimulationEventListener) it.next();
            sel.handleSimulationEvent(e);
        }
    }

    public void signalStop() {
        stopTrigger.setStopped(true);
    }

    /**
     * Sends one event per step, then waits up to 10 time units or until stopped. The stop
     * trigger ends the simulation.
     */
    public void agenda() {
        while (true) {
            notifyAllListeners(new SimulationEvent(getTimeNow()));
                if (waitForActionOrTrigger(stopTriggerList,10).triggerOccurred())
                    stopSimulation();
        }
    }

    private class StopTrigger extends Trigger {
        private boolean stopped = false;
        public StopTrigger() {}
        public void setStopped(boolean stopped) { this.stopped = stopped; }
        /**
         * Once set, it stays true; nothing in this class clears it.
         */
        public boolean condition() { return stopped; }
    }

}
