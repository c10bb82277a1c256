package org.mitre.sim.bm.entity_complete;

import java.io.File;
import java.io.IOException;

import org.mitre.sim.bm.Statistic;
import org.mitre.sim.bm.xml.ReportOfTest;

/**
 * Entity completion benchmarking class.
 */
public final class EntityCompleteBM {
    private int lowCompletedCount;
    private int highCompletedCount;
    private double completedIncrement;
    private boolean incrementByAdding;
    private int runningCount;
    private int runCycles;
    private int vectorLength;
    private int runsPerObservation;
    private String reportDirectory;

    /**
     * Entry point starts simulation running and executes on its thread.
     * 
     * @param args ignored arguments
     */
    public static void main (String args[]) {
        // All settings come from system properties, and a malformed number throws
        // NumberFormatException before anything runs.
        System.out.println ("Welcome to Entity Complete BM for API3");

        // set the simulation properties
        int lowCount =
            Integer.parseInt (System.getProperty (
                "bm.low_completed_count", "10"));
        int hiCount =
            Integer.parseInt (System.getProperty (
                "bm.high_completed_count", "100"));
        double increment =
            Double.parseDouble (System.getProperty (
                "bm.completed_increment", "2.0"));
        // Only the exact value "add" selects adding; any other value, including the default,
        // multiplies.
        boolean incrementByAdding =
            System.getProperty (
                "bm.increment_type", "multiply").equals ("add");
        int runCount =
            Integer.parseInt (System.getProperty (
                "bm.run_count", "50"));
        int workSize =
            Integer.parseInt (System.getProperty (
                "bm.vector_length", "2"));
        int cycles =
            Integer.parseInt (System.getProperty (
                "bm.run_cycles", "50"));
        int runsPerObs =
            Integer.parseInt (System.getProperty (
                "bm.runs_per_obs", "3"));
        String reportDir =
            System.getProperty (
                "bm.report_dir", "reports-perf/entity-complete");

        // echo the particulars to the console
        System.out.println ("Low completed count:  " + lowCount);
        System.out.println ("High completed count: " + hiCount);
        System.out.println ("Increment:            " + increment);
        System.out.println ("Increment by adding:  " + incrementByAdding);
        System.out.println ("Running entity count: " + runCount);
        System.out.println ("Vector length:        " + workSize);
        System.out.println ("Run cycles:           " + cycles);
        System.out.println ("Runs per observation: " + runsPerObs);
        System.out.println ("Report directory:     " + reportDir);

        // create the bm that does over-all control
        EntityCompleteBM bm =
            new EntityCompleteBM (
                lowCount, hiCount, increment, incrementByAdding,
                runCount, workSize, cycles, runsPerObs, reportDir);
        bm.doIt ();
    }

    /**
     * Build an entity-completion benchmarking control.
     * 
     * @param lowCount lowest number of completed logical processes
     * @param hiCount highest number of completed logical processes
     * @param increment increment applied to the number of entities from low to high
     * @param incrByAdding true if increment processes by adding
     * @param runCount number of running entities used for all runs
     * @param workSize length of linear system used for workload
     * @param cycles number of cycles that each entity runs
     * @param runsPerObs number of runs per measurement point
     * @param reportDir directory for holding .xml output file
     */
    public EntityCompleteBM (
        int lowCount, int hiCount,
        double increment, boolean incrByAdding,
        int runCount, int workSize, int cycles, int runsPerObs,
        String reportDir) {
        // Values are stored unchecked. doIt divides by runCount * cycles, so both must be nonzero,
        // and no point is measured unless lowCount is no greater than hiCount.
        this.lowCompletedCount = lowCount;
        this.highCompletedCount = hiCount;
        this.completedIncrement = increment;
        this.incrementByAdding = incrByAdding;
        this.runningCount = runCount;
        this.vectorLength = workSize;
        this.runCycles = cycles;
        this.runsPerObservation = runsPerObs;
        this.reportDirectory = reportDir;
    }

    /**
     * Go ahead and run the simulation from this thread.
     */
    public void doIt () {

        // initialize the report
        ReportOfTest report =
            new ReportOfTest (
                "entity-complete",
                "Entity Completion",
                "1.0",
                new BenchSimulation ().version (),
                "Number of Completed Entities",
                "Time to Register and Run Per Running Entity (usec)");
        // The running count stays the same for every point; only the completed count varies across
        // the sweep.
        report.addProperty (
            "running-count", Integer.toString (runningCount));
        report.addProperty (
            "run-cycles", Integer.toString (runCycles));
        report.addProperty (
            "workload-size", Integer.toString (vectorLength));
        report.addProperty (
            "runs-per-observation",
            Integer.toString (runsPerObservation));
        report.addProperty (
            "increment-type", incrementByAdding ? "add" : "multiply");

        // run the simulation over the range of entity counts
        for (int completedCount=lowCompletedCount;
             completedCount<=highCompletedCount;
             completedCount=(int) (
                 0.5 + (
                     incrementByAdding ?
                     completedCount + completedIncrement :
                     completedCount * completedIncrement))) {

            // accumulate statistics over a number of runs
            Statistic stat = new Statistic ();
            // Each run builds a fresh controller and simulation. With zero runs the statistic
            // stays empty, giving a NaN mean and zero deviation.
            for (int i=0; i<runsPerObservation; i++) {

                // measure one run over the given number of entities
                long elapsedTime =
                    new EntityCompleteController (
                        completedCount,
                        runningCount,
                        vectorLength,
                        runCycles).
                    doIt ();

                // average time per cycle per running entity,
                // multiplying the msec measurement by 1000
                double value =
                    elapsedTime * 1000.0 / (runningCount * runCycles);
                // For example, 2000 msec with 50 running entities and 50 cycles gives 2000 * 1000
                // / 2500 = 800.
                stat.observe (value);
            }
            // The next count is rounded to the nearest integer. With the defaults, multiplying by
            // 2.0 gives 10, 20, 40, 80 and stops at 160.
            report.addMeasurement (
                completedCount,
                stat.getMean (),
                stat.getStandardDeviation ());
        }

        // report results to the file as .xml
        try {
            // A write failure is only printed, so the collected measurements are lost and main
            // still returns normally.
            report.write (new File (reportDirectory));
        } catch (IOException e) {
            System.out.println ("ReportOfTest.write: " + e);
        }
    }
}
