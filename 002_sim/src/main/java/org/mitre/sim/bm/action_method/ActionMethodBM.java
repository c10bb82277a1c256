package org.mitre.sim.bm.action_method;

import java.io.File;
import java.io.IOException;

import org.mitre.sim.bm.Statistic;
import org.mitre.sim.bm.xml.ReportOfTest;

/**
 * Control class that measures time for action-method invocation.
 */
public final class ActionMethodBM {
    private int totalAdvances;
    private int warmUpAdvances;
    private int lowCount;
    private int highCount;
    private double increment;
    private boolean incrementByAdding;
    private int workSize;
    private int runsPerObservation;
    private String reportDir;

    /**
     * Entry point starts simulation running and executes on its thread.
     * 
     * @param args ignored arguments
     */
    public static void main (String args[]) {
        // Every setting comes from a system property with a default, and a malformed number throws
        // NumberFormatException before anything runs.
        System.out.println (
            "Welcome to Action Method BM for API3");

        // set the simulation properties
        int lowCount =
            Integer.parseInt (System.getProperty (
                "bm.low_entity_count", "10"));
        int hiCount =
            Integer.parseInt (System.getProperty (
                "bm.high_entity_count", "100"));
        double increment =
            Double.parseDouble (System.getProperty (
                "bm.entity_increment", "2"));
        // Only the exact value "add" selects adding; any other value, including the default,
        // multiplies.
        boolean incrementByAdding =
            System.getProperty (
                "bm.increment_type", "multiply").equals ("add");
        int workSize =
            Integer.parseInt (System.getProperty (
                "bm.vector_length", "2"));
        int warmUpTime =
            Integer.parseInt (System.getProperty (
                "bm.warm_up_cycles", "10"));
        int endingTime =
            Integer.parseInt (System.getProperty (
                "bm.total_cycles", "20"));
        int runsPerObs =
            Integer.parseInt (System.getProperty (
                "bm.runs_per_obs", "3"));
        String reportDir =
            System.getProperty (
                "bm.report_dir", "reports-perf/action-method");

        // echo the particulars to the console
        System.out.println (
            "Low entity count:     " + lowCount);
        System.out.println (
            "High entity count:    " + hiCount);
        System.out.println (
            "Entity Increment:     " + increment);
        System.out.println (
            "Increment by adding:  " + incrementByAdding);
        System.out.println (
            "Vector length:        " + workSize);
        System.out.println (
            "Warm-up cycles:       " + warmUpTime);
        System.out.println (
            "Total cycles:         " + endingTime);
        System.out.println (
            "Runs per observation: " + runsPerObs);
        System.out.println (
            "Report directory:     " + reportDir);
        // This is the number of passes actually timed, and doIt divides each run's time by it.
        System.out.println (
            "Measured time steps:  " + (endingTime-warmUpTime));

        // create the bm that does over-all control
        ActionMethodBM bm =
            new ActionMethodBM (
                lowCount, hiCount, increment, incrementByAdding,
                workSize, warmUpTime, endingTime, runsPerObs,
                reportDir);
        bm.doIt ();
    }

    /**
     * Build an action-method benchmarking control.
     * 
     * @param low lowest number of logical processes
     * @param hi highest number of logical processes
     * @param incr increment applied to the number of entities from low to high
     * @param incrementByAdding true if increment processes by adding
     * @param vectorLength length of linear system used for workload
     * @param warmUp number of time steps for warming up
     * @param steps total steps to take including warm up
     * @param runsPerObs number of runs per measurement point
     * @param rDir directory for holding .xml output file
     */
    public ActionMethodBM (
        int low, int hi,
        double incr, boolean incrementByAdding,
        int vectorLength, int warmUp, int steps, 
        int runsPerObs,
        String rDir) {
        // Values are stored unchecked. doIt needs warmUp below steps so its divisor is nonzero,
        // and low no greater than hi for any point to be measured.
        this.lowCount = low;
        this.highCount = hi;
        this.increment = incr;
        this.incrementByAdding = incrementByAdding;
        this.totalAdvances = steps;
        this.warmUpAdvances = warmUp;
        this.workSize = vectorLength;
        this.runsPerObservation = runsPerObs;
        this.reportDir = rDir;
    }

    /**
     * Go ahead and run the simulation from this thread.
     */
    public void doIt () {

        // initialize the report
        ReportOfTest report =
            new ReportOfTest (
                "action-method",
                "Action Method Invocation",
                "1.0",
                new BenchSimulation ().version (),
                "Number of Entities",
                "Time per Invocation per Entity (usec)");
        report.addProperty (
            "workload-size", Integer.toString (workSize));
        report.addProperty (
            "warm-up-runs", Integer.toString (warmUpAdvances));
        report.addProperty (
            "total-runs", Integer.toString (totalAdvances));
        report.addProperty (
            "runs-per-observation",
            Integer.toString (runsPerObservation));
        report.addProperty (
            "increment-type", incrementByAdding ? "add" : "multiply");

        // run the simulation over the range of entity counts
        for (int entityCount=lowCount;
             entityCount<=highCount;
             entityCount=(int) (
                 0.5 + (
                     incrementByAdding ?
                     entityCount + increment :
                     entityCount * increment))) {

            // accumulate statistics over a number of runs
            Statistic stat = new Statistic ();
            // Each run builds a fresh controller and simulation, so runs share no entities. With
            // zero runs the statistic stays empty, giving a NaN mean and zero deviation.
            for (int i=0; i<runsPerObservation; i++) {

                // measure one run over the given number of entities
                long elapsedTime =
                    new ActionMethodController (
                        entityCount,
                        workSize,
                        warmUpAdvances,
                        totalAdvances).
                    doIt ();

                // report average usec per cycle per logical process
                double value =
                    1000.0 * elapsedTime /
                    (entityCount * (totalAdvances - warmUpAdvances));
                // Msec times 1000 gives usec. For example, 500 msec over 10 entities and 10
                // measured steps is 500000 / 100 = 5000 usec.
                stat.observe (value);
            }
            // One point per count in the sweep, and the next count is rounded to the nearest
            // integer. Multiplying by 2 from 10 gives 10, 20, 40, 80 and stops at 160. Adding 2.5
            // from 10 gives 13, 16 and so on.
            report.addMeasurement (
                entityCount, stat.getMean (), stat.getStandardDeviation ());
        }

        // report results to the file as .xml
        try {
            // A write failure is only printed, so the collected measurements are lost and main
            // still returns normally.
            report.write (new File (reportDir));
        } catch (IOException e) {
            System.out.println ("ReportOfTest.write: " + e);
        }
    }
}
