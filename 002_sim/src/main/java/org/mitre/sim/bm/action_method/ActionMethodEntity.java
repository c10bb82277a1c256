package org.mitre.sim.bm.action_method;

import org.mitre.sim.DefaultEntity;
import org.mitre.sim.bm.Workload;

/**
 * Entity that is woken up by calls to its action method.
 */
public class ActionMethodEntity
    extends DefaultEntity {
    /**
     * Set from the controller's total cycle count and compared with getTimeNow after each wake-up.
     */
    private double endingTime;
    private Workload workload;

    /**
     * Enumeration of return values from waits.
     */
    public enum WaitReturns {

        /**
         * Waiting finished when time advanced.
         */
        TIME,

        /**
         * Waiting finished when something else called the action method.
         */
        WAKEUP
    }

    /**
     * Make an entity that runs for the given period of time in its
     * run loop.
     * 
     * @param name name of this entity
     * @param endTime time at which to quit
     * @param workSize size of vector used for workload
     */
    public ActionMethodEntity (
        String name, double endTime, int workSize) {
        this.endingTime = endTime;
        workload = new Workload (workSize);
    }

    @Override
    public void agenda () {

        // loop until the ending time, each time computing and
        // then waiting for some other entity to wake us up
        double current = 0.0;
        // With an infinite time limit, the wait ends only on an action, so WAKEUP is the expected
        // return. The loop stops once simulated time reaches endingTime.
        do {

            // do the workload for this cycle
            workload.compute ();

            // wait for some other entity to deliver an action that
            // wakes up this entity
            waitForAction (
                Double.POSITIVE_INFINITY,
                WaitReturns.TIME);
            info ("awakened");
            current = getTimeNow ();
        } while (current < endingTime);
    }

    /**
     * Defer all work to the entity's own thread.
     */
    public void actionWakeUp () {
        // Called from the controller's agenda. It only posts WAKEUP, and the workload runs later
        // in this entity's own agenda.
        actionOccurred (WaitReturns.WAKEUP);
        info ("a.m. called");
    }
}
