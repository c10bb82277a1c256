/*
 * Builds a fresh simulation holding this controller and count round-robin entities, and times part
 * of its run in wall-clock milliseconds. Each entity calls recordAdvance after every advance. When
 * the running total reaches the warm-up count and then the ending count, recordAdvance fires the
 * two actions that the agenda waits for in turn. The clock starts after the first action and stops
 * after the second, and then every entity is told to shut down. doIt returns the stored elapsed
 * time once run returns.
 */
package org.mitre.sim.bm.time_adv_round_robin;

import java.util.Random;

import org.mitre.sim.DefaultEntity;

public final class TimeAdvanceRoundRobinController extends DefaultEntity {

    public enum WaitResult {
        TIME, WARM_UP_COMPLETE, END_REACHED
    }

    private int lpCount;
    private int warmUpAdvanceCount;
    private int endingAdvanceCount;
    private int currentAdvanceCount;
    private BenchSimulation simulation;
    private long startTime;
    private TimeAdvanceRoundRobinEntity[] lps;
    private Random generator;
    private long elapsedTime;

    /**
     *
     * @param count number of TimeAdvanceRoundRobinEntity objects to create
     * @param warmUp number of recorded advances before calling actionWarmUpComplete
     * @param steps number of recorded advances before calling actionEndReached
     */
    public TimeAdvanceRoundRobinController(int count, int warmUp, int steps) {
        lpCount = count;
        endingAdvanceCount = steps;
        warmUpAdvanceCount = warmUp;
    }

    public long doIt() {
        simulation = new BenchSimulation();
        simulation.register(this, "Controller");

        generator = new Random();
        lps = new TimeAdvanceRoundRobinEntity[lpCount];

        for (int i = 0; i < lpCount; i++) {
            String name = "lp" + i;
            // The index i is passed as the entity's start time, so entities start at 0, 1, ...,
            // count-1. Every entity shares one Random and one step size equal to count.
            lps[i] = new TimeAdvanceRoundRobinEntity(name, this, generator, lpCount, i);
            simulation.register(lps[i]);
        }

        // The total must start at zero for the warm-up and ending thresholds to match.
        currentAdvanceCount = 0;
        simulation.run();

        return elapsedTime;
    }

    @Override
    public void agenda() {
        waitForAction(Double.POSITIVE_INFINITY, WaitResult.TIME);
        startTime = System.currentTimeMillis();

        waitForAction(Double.POSITIVE_INFINITY, WaitResult.TIME);

        long eTime = System.currentTimeMillis();
        elapsedTime = (eTime - startTime);

        // shut all entities down so their agendas stop advancing
        for (int i = 0; i < lpCount; i++) {
            lps[i].setShutdown(true);
        }
    }

    public void actionWarmUpComplete() {
        actionOccurred(WaitResult.WARM_UP_COMPLETE);
    }

    public void actionEndReached() {
        actionOccurred(WaitResult.END_REACHED);
    }

    /**
     * The thresholds are checked with ==, so each fires at most once. A warm-up of 0 is never
     * matched, because the count is 1 by the first check. Equal thresholds fire both actions in
     * the same call.
     */
    public void recordAdvance() {
        currentAdvanceCount++;

        if (currentAdvanceCount == warmUpAdvanceCount) {
            actionWarmUpComplete();
        }
        if (currentAdvanceCount == endingAdvanceCount) {
            actionEndReached();
        }
    }
}
