/*
 * Runs the time-advance-in-equal-steps benchmark. It reads its parameters from system properties,
 * then steps the entity count from the low to the high count. For each count it runs a fresh
 * TimeAdvanceEqualController simulation several times and records the wall time of the measured
 * steps. Each count's mean and standard deviation go into a ReportOfTest together with a linear
 * reference value scaled from the first count's mean. The report is written once all counts are
 * done.
 */
package org.mitre.sim.bm.time_adv_equal;

import java.io.File;
import java.io.IOException;

import org.mitre.sim.bm.Statistic;
import org.mitre.sim.bm.xml.ReportOfTest;

/**
 * Main class to run the Benchmark gathering 
 * and writing reports
 */
public final class TimeAdvanceEqualBM
{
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
     * Mean of the first entity count, kept across loop iterations as the base of the linear
     * reference.
     */
    private double baseVal;
    private double linearVal;
    
    public static void main(String[] args)
    { 
        System.out.println("Welcome to Time Advance Equal BM for API3");
        // The benchmark parameters are defined by Java system properties.
        // You can set the values on the java command line.
        // This defines default values.
        
        int lowCount = Integer.parseInt(System.getProperty(
                "bm.low_entity_count", "1"));
        
        int hiCount = Integer.parseInt(System.getProperty(
                "bm.high_entity_count", "201"));
        
        double increment = Double.parseDouble(System.getProperty(
                "bm.entity_increment", "20"));
        
        boolean incrementByAdding = System.getProperty(
                "bm.increment_type", "add").equals("add");
        
        int workSize = Integer.parseInt(System.getProperty(
                "bm.vector_length", "2"));
        
        int warmUpTime = Integer.parseInt(System.getProperty(
                "bm.warm_up_cycles", "100"));
        
        int endingTime = Integer.parseInt(System.getProperty(
                "bm.total_cycles", "1100"));
        
        int runsPerObs = Integer.parseInt(System.getProperty(
                "bm.runs_per_obs", "10"));
        
        String reportDir = System.getProperty(
                "bm.report_dir", "reports");
        
        System.out.println("Low entity count:     " + lowCount);
        System.out.println("High entity count:    " + hiCount);
        System.out.println("Increment:            " + increment);
        System.out.println("Increment by adding:  " + incrementByAdding);
        System.out.println("Vector length:        " + workSize);
        System.out.println("Warm-up steps:        " + warmUpTime);
        System.out.println("Total time steps:     " + endingTime);
        System.out.println("Runs per observation: " + runsPerObs);
        System.out.println("Report directory:     " + reportDir);
        // Only the steps after the warm-up are timed; with the defaults that is 1100 - 100 = 1000.
        System.out.println("Measured time steps:  " + (endingTime - warmUpTime));
        
        TimeAdvanceEqualBM bm = new TimeAdvanceEqualBM(lowCount, hiCount, //entity instances 
                increment, incrementByAdding, workSize, warmUpTime, endingTime, runsPerObs, 
                reportDir);
        bm.doIt();
    }
    
    public TimeAdvanceEqualBM(int low, int hi, double incr, boolean incrByAdding, int vectorLength, 
            int warmUp, int steps, int runsPerObs, String rDir)
    {
        lowCount = low;
        highCount = hi;
        increment = incr;
        incrementByAdding = incrByAdding;
        totalAdvances = steps;
        warmUpAdvances = warmUp;
        workSize = vectorLength;
        runsPerObservation = runsPerObs;
        reportDir = rDir;    
    }
    
    public void doIt()
    {
        // The title carries the measured step count, which is 1000 with the defaults.
        String BMtitle = 
            "Total execution time to execute " + Integer.toString(totalAdvances - warmUpAdvances) + " timesteps per LP (msec)";
        ReportOfTest report = 
                new ReportOfTest("time-adv-equal", "Time Advance in Equal Steps", "2.0", 
                        new BenchSimulation().version(), "Number of Entities", BMtitle);
        
        report.addProperty("workload-size", Integer.toString(workSize));
        report.addProperty("warm-up-period", Integer.toString(warmUpAdvances));
        report.addProperty("total-advances", Integer.toString(totalAdvances));
        report.addProperty("measured-advances", Integer.toString(totalAdvances - warmUpAdvances));
        report.addProperty("runs-per-observation", Integer.toString(runsPerObservation));
        report.addProperty("increment-type", incrementByAdding ? "add" : "multiply");
   
        // The next count is rounded to the nearest int; the defaults (1 to 201, adding 20) give 1,
        // 21, 41, ..., 201, eleven counts in all.
        for (int entityCount = this.lowCount; entityCount <= this.highCount; 
                entityCount = (int)(0.5 + (this.incrementByAdding ? 
                        entityCount + this.increment : entityCount * this.increment))) {
            System.out.println(" ** begin run for entitycount: " + entityCount);
            Statistic stat = new Statistic();
            for (int i = 0; i < runsPerObservation; i++) {
                // Each run builds a new controller and simulation, so no state carries between
                // runs; the warm-up and total steps become the controller's simulated warm-up and
                // ending times.
                long time = new TimeAdvanceEqualController(entityCount, workSize, warmUpAdvances, 
                    totalAdvances).doIt();
                // Observations are raw milliseconds, not divided per entity or per step.
                stat.observe(time);
            }
            // Ensure the linear bar is the same as the first bar.
            if (entityCount == lowCount) {
                baseVal = stat.getMean();
                linearVal = baseVal;
            } else {
                // The reference scales the first mean by the entity count relative to the low
                // count, e.g. a base of 30 ms at 10 entities gives 90 ms at 30.
                linearVal = baseVal * entityCount / lowCount;
            }
            
            // Each point records the count, the mean time, the linear reference and the spread.
            report.addMeasurement(entityCount, stat.getMean(), linearVal, stat.getStandardDeviation());
        }
        
        // A failed write is printed to standard error rather than thrown.
        try {
            report.write(new File(this.reportDir));
        }
        catch (IOException e) {
            System.err.println("ReportOfTest.write: " + e);
        }
    }
}
