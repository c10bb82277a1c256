/*
 * Runs a benchmark that times how long the simulation takes to make a fixed number of time
 * advances, for a range of entity counts. main reads settings from system properties, with
 * defaults, prints them, then builds the benchmark and calls doIt. doIt steps the entity count
 * from low to high, adding or multiplying the increment. For each count it runs several fresh
 * controllers and scales each elapsed time to 1000 measured advances. It stores the mean and
 * standard deviation as one report measurement, and writes the XML report once, after every count
 * is done.
 */
package org.mitre.sim.bm.time_adv_round_robin;

import java.io.File;
import java.io.IOException;

import org.mitre.sim.bm.Statistic;
import org.mitre.sim.bm.xml.ReportOfTest;

/**
 * Time advance benchmark:
 * <ul>
 * <li>Several LPs, one controller. Controller times the measured time advances, scaled to 1000.
 * </ul>
 */
public final class TimeAdvanceRoundRobinBM {

    public static void main(String[] args) {
        int lowCount = Integer.parseInt(System.getProperty("bm.low_entity_count", "1"));
        int hiCount = Integer.parseInt(System.getProperty("bm.high_entity_count", "201"));
        double increment = Double.parseDouble(System.getProperty("bm.entity_increment", "20"));
        // Any value other than exactly "add", including a different case, selects multiplication.
        boolean incrementByAdding = System.getProperty("bm.increment_type", "add").equals("add");
        int warmUpTime = Integer.parseInt(System.getProperty("bm.warm_up_cycles", "100"));
        int endingTime = Integer.parseInt(System.getProperty("bm.total_cycles", "1100"));
        int runsPerObs = Integer.parseInt(System.getProperty("bm.runs_per_obs", "10"));
        String reportDir = System.getProperty("bm.report_dir", "reports-perf/time-adv-round-robin");

        System.out.println("Low entity count:      " + lowCount);
        System.out.println("High entity count:     " + hiCount);
        System.out.println("Increment:             " + increment);
        System.out.println("Increment by adding:   " + incrementByAdding);
        System.out.println("Warm-up time advances: " + warmUpTime);
        System.out.println("Total time advances:   " + endingTime);
        System.out.println("Runs per observation:  " + runsPerObs);
        System.out.println("Report directory:      " + reportDir);
        // Only advances after the warm-up are timed, so the defaults give 1100 - 100 = 1000.
        System.out.println("Measured time adv:     " + (endingTime - warmUpTime));

        // *** Run it
        TimeAdvanceRoundRobinBM bm = new TimeAdvanceRoundRobinBM(lowCount, hiCount,
            increment, incrementByAdding, warmUpTime, endingTime, runsPerObs, reportDir);
        bm.doIt();
    }

    // -------------------------------------------------------

    private int lowCount;
    private int hiCount;
    private double increment;
    private boolean incrementByAdding;
    private int warmUpAdvanceCount;
    private int endingAdvanceCount;
    private int runsPerObservation;
    private String reportDir;

    /**
     *
     * @param incr if {@code addByIncrement} then this amount will be added, otherwise multiplied by this amount
     * @param addByIncrement determines how increment is applied (both {@code hiCount} and the number of
     * entities will be on the order of this incrementing)
     */
    public TimeAdvanceRoundRobinBM(int lowVal, int hiVal,
            double incr,
            boolean addByIncrement,
            int warm_up, int num_steps,
            int runs_per_obs,
            String report_dir) {
        lowCount = lowVal;
        hiCount = hiVal;
        increment = incr;
        incrementByAdding = addByIncrement;
        warmUpAdvanceCount = warm_up;
        endingAdvanceCount = num_steps;
        runsPerObservation = runs_per_obs;
        reportDir = report_dir;
    }

    public void doIt() {
        String BMtitle = "Total execution time to execute 1000 timesteps (msec)";
        // Turns a time for the measured advances into a time per 1000 advances. With 600 total and
        // 100 warm-up the factor is 1000.0 / 500 = 2.0, so a 250 ms run is reported as 500. If the
        // two counts are equal, the double division gives Infinity.
        double advanceCountScale = 1000.0 / (endingAdvanceCount - warmUpAdvanceCount);

        // A separate BenchSimulation is created here only to supply the sim-version attribute.
        ReportOfTest report = new ReportOfTest("time-adv-round-robin", "Time Advance in Round Robin Fashion", "1.1",
                new BenchSimulation().version(), "Number of Entities", BMtitle);
        report.addProperty("warm-up-advances", Integer.toString(warmUpAdvanceCount));
        report.addProperty("total-advances", Integer.toString(endingAdvanceCount));
        report.addProperty("runs-per-observation", Integer.toString(runsPerObservation));
        report.addProperty("increment-type", (incrementByAdding ? "add" : "multiply"));

        // Adding 0.5 before truncating rounds to the nearest integer. Adding 20 from 1 gives 1,
        // 21, ..., 201, which is 11 counts. Multiplying by 2 gives 1, 2, 4, ..., 128, then 256
        // ends the loop. The loop ends only if each step raises the rounded count. Multiplying 1
        // by 1.4 gives 1.9, which rounds back to 1 and repeats.
        for (int entityCount = lowCount; entityCount <= hiCount;
                entityCount = (int) (0.5 + (incrementByAdding ? (entityCount + increment) : (entityCount * increment)))) {
            System.out.println(" ** begin run for entitycount: " + entityCount);
            // A new Statistic for each count keeps that count's mean and deviation from mixing
            // with other counts.
            Statistic stat = new Statistic();

            for (int i = 0; i < runsPerObservation; i++) {
                // Each run gets its own controller, and its doIt builds a new simulation and
                // entities, so runs share no state.
                TimeAdvanceRoundRobinController controller = new TimeAdvanceRoundRobinController(entityCount, warmUpAdvanceCount, endingAdvanceCount);

                long time = controller.doIt();
                stat.observe(time * advanceCountScale);
            }

            report.addMeasurement(entityCount, stat.getMean(), stat.getStandardDeviation());
        } // end for range of # entities
        try {
            // write throws IOException unless the directory already exists. The file name comes
            // from the benchmark name and the date and time of the report's construction.
            report.write(new File(reportDir));
        }
        catch (IOException e) {
            // A write failure is only printed, so main still returns normally.
            System.out.println("ReportOfTest.write: " + e);
        }
    }
}
