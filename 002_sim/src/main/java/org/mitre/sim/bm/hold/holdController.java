/*
 * Runs one hold simulation per doIt call. It registers itself and a holdEntity that shares a
 * Random seeded from the given value, then runs the simulation. It returns the wall time the
 * entity reported through actionSetElapsedTime, or 0 if none was reported.
 */
package org.mitre.sim.bm.hold;

import java.util.Random;

import org.mitre.sim.DefaultEntity;

/**
 * The EIC class creates LP's according to the benchmark spec.
 * It's one entity that's used to kick off the whole thing.
 */

public final class holdController extends DefaultEntity
{
    private int eventCount;
    private int holdCount;
    private BenchSimulation simulation;
    private long elapsedTime;
    private holdEntity lp;
    private Random generator;
    private long seedVal;

    public enum WaitResult {
        TIME, ELAPSED_SET
    }

    public holdController(int evCount, int hCount, long sVal) {
        eventCount = evCount;
        holdCount = hCount;
        this.seedVal = sVal;
    }

    public long doIt() {
        simulation = new BenchSimulation();
        simulation.register(this, "Controller");
        generator = new Random(this.seedVal);
        lp = new holdEntity("Lp", generator, this, eventCount, holdCount);
        simulation.register(lp);
        simulation.run();
        return elapsedTime;
    }

    @Override
    public void agenda() {
        // The simulation is stopped only when the wait returns ELAPSED_SET, which is the value
        // actionSetElapsedTime signals.
        while (waitForAction(2.0, WaitResult.TIME) == WaitResult.ELAPSED_SET) {
            stopSimulation();
        }
    }

    public void actionSetElapsedTime(long timeVal) {
        elapsedTime = timeVal;
        actionOccurred(WaitResult.ELAPSED_SET);
    }
}
