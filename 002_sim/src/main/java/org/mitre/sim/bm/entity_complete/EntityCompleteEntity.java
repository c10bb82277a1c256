package org.mitre.sim.bm.entity_complete;

import org.mitre.sim.DefaultEntity;
import org.mitre.sim.bm.Workload;

/**
 * Measurement of completion for specified number of entities.
 */
public class EntityCompleteEntity
    extends DefaultEntity {
    private double timeInterval;
    private int stepCount;
    private Workload workload;

    /**
     * Make an entity that runs for the given period of time in its
     * run loop.
     * 
     * @param name name of this entity
     * @param interval time interval for one simulation step
     * @param advanceSteps number of steps to run
     * @param workSize size of vector used for workload
     */
    public EntityCompleteEntity (
        String name,
        double interval,
        int advanceSteps,
        int workSize) {
        // The controller passes the same interval and step count it uses for its own delay, so the
        // two spans match.
        this.timeInterval = interval;
        this.stepCount = advanceSteps;
        workload = new Workload (workSize);
    }

    /**
     * Runs stepCount cycles of work, each followed by a wait of timeInterval, and so ends
     * stepCount * timeInterval after starting. Zero steps end at once.
     */
    @Override
    public void agenda () {

        for (int i=0; i<stepCount; i++) {
            info ("an entity cycle");

            // do work for this cycle 
            workload.compute ();

            // wait for the next cycle
            waitForTime (timeInterval);
        }
    }
}
