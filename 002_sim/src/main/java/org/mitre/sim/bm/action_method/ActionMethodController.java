package org.mitre.sim.bm.action_method;

import org.mitre.sim.DefaultEntity;

/**
 * Control class that measures time for action-method invocation.
 */
public final class ActionMethodController
    extends DefaultEntity {
    private int totalCycles;
    private int warmUpCycles;
    private int lpCount;
    private ActionMethodEntity lps[];
    private int workSize;
    private BenchSimulation simulation;
    private long startTime;
    private long elapsedTime;

    /**
     * Create a controller of the benchmark, including the simulation
     * that runs the entities.
     *
     * @param count number of entities 
     * @param vectorLength length of linear system used for workload
     * @param warmUp number of cycles to run to warm up Java run-time
     * @param steps number of cycles to measure
     */
    public ActionMethodController (
        int count, int vectorLength, int warmUp, int steps) {
        // elapsedTime keeps its default 0 until agenda reaches the end of its counted passes.
        lpCount = count;
        totalCycles = steps;
        warmUpCycles = warmUp;
        workSize = vectorLength;
    }

    /**
     * Go ahead and run the simulation from this thread.
     * 
     * @return wall-clock execution time (msec)
     */
    public long doIt () {

        // initialize the simulation and register this entity
        simulation = new BenchSimulation ();
        // lps is filled here, before run() starts, because agenda indexes it.
        simulation.register (this);

        // create and register the logical processes
        lps = new ActionMethodEntity [lpCount];
        String name;
        for (int i=0; i<lpCount; i++) {

            // register one entity per loop
            name = "a" + i;
            ActionMethodEntity lp =
                new ActionMethodEntity (name, totalCycles, workSize);
            lps [i] = lp;
            simulation.register (lp, name);
        }
        
        // run until all entities end
        simulation.run ();

        // report the measurements
        return elapsedTime;
    }

    /**
     * Each pass wakes every entity once and then waits one time unit. Passes warmUpCycles through
     * totalCycles-1 are timed, so their count matches the divisor in ActionMethodBM.
     */
    @Override
    public void agenda () {

        // advance time by a fraction of a step before the passes
        waitForTime (0.125);

        // run the warm-up passes, which are not measured
        int t;
        // Warm-up passes finish before startTime is read, so they add nothing to elapsedTime.
        for (t=0; t < warmUpCycles; t++) {

            // un-block all the entities for one pass through them
            for (int lp=0; lp < lpCount; lp++) {
                lps [lp].actionWakeUp ();
            }

            // block until they all return
            waitForTime (1.0);
            info ("finished a warm-up pass");
        }

        // mark the measurements as starting
        startTime = System.currentTimeMillis ();

        // now run the repetitions that are being measured
        for (t=warmUpCycles; t < totalCycles; t++) {

            // un-block all the entities for one pass through them
            for (int lp=0; lp < lpCount; lp++) {
                lps [lp].actionWakeUp ();
            }

            // block until they all return
            waitForTime (1.0);
            info ("finished a counted pass");
        }

        // mark the measurements as ended
        elapsedTime = System.currentTimeMillis () - startTime;
    }
}
