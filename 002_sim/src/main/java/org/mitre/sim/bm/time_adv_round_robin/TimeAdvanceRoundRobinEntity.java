/*
 * Waits for its start time, then repeatedly waits with the step given by its lpCount and reports
 * each advance to the controller. It stops once the controller sets the shutdown flag.
 */
package org.mitre.sim.bm.time_adv_round_robin;

import java.util.Random;

import org.mitre.sim.DefaultEntity;

public class TimeAdvanceRoundRobinEntity extends DefaultEntity {
    private TimeAdvanceRoundRobinController parent;

    private boolean shutdown;
    private long startTime;
    private int timeIncrement;

    public TimeAdvanceRoundRobinEntity(String name, TimeAdvanceRoundRobinController dad,
            Random gen, int lpCount, long sTime) {

        parent = dad;
        timeIncrement = lpCount;
        shutdown = false;
        startTime = sTime;
    }

    public void setShutdown(boolean s) {
        shutdown = s;
    }

    @Override
    public void agenda() {
        waitForTime(startTime);

        while (true) {
            // The flag is read only between waits. After setShutdown, a wait that is already under
            // way still finishes and reports one more advance.
            if (shutdown) {
                break;
            }

            waitForTime(timeIncrement);
            parent.recordAdvance();
        } // while
    } // agenda
}
