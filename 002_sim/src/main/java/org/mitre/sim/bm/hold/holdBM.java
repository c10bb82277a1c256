/*
 * Runs the hold benchmark. It reads its parameters from system properties, then steps the
 * event-list size from the low to the high count. For each size it runs a fresh holdController
 * simulation several times and records the average wall time per hold operation. Each size's runs
 * feed a Statistic, whose mean and standard deviation go into a ReportOfTest plotted against the
 * base-2 log of the size. The report is written to the report directory once all sizes are done.
 */
package org.mitre.sim.bm.hold;

import java.io.File;
import java.io.IOException;

import org.mitre.sim.bm.Statistic;
import org.mitre.sim.bm.xml.ReportOfTest;

/**
 * Main class to run the Benchmark gathering and writing reports
 */
public final class holdBM
{
    private int lowCount;
    private int hiCount;
    private int holdCount;
    private double increment;
    private boolean incrementByAdding;
    private int runsPerObservation;
    private String reportDir;
    /**
     * Base seed: run i of every observation uses seedValue + i, so each event count sees the same
     * sequence of seeds.
     */
    private long seedValue = 107813L;

    
    public static void main(String[] args)
    { 
        // The benchmark parameters are defined by Java system properties.
        // You can set the values on the java command line.
        // This defines default values.
        
        int lowCount = Integer.parseInt(System.getProperty(
                "bm.low_event_count", "1024"));
        
        int hiCount = Integer.parseInt(System.getProperty(
                "bm.high_event_count", "131072"));
        
        double increment = Double.parseDouble(System.getProperty(
                "bm.event_increment", "2"));
        
        boolean incrementByAdding = System.getProperty(
                "bm.increment_type", "multiply").equals("add");
        
        int runsPerObs = Integer.parseInt(System.getProperty(
                "bm.runs_per_obs", "1"));
        
        String reportDir = System.getProperty(
                "bm.report_dir", "reports-perf/hold");        
 
        System.out.println("Low event count:      " + lowCount);
        System.out.println("High event count:     " + hiCount);
        System.out.println("Increment:             " + increment);
        System.out.println("Increment by adding:   " + incrementByAdding);
        System.out.println("Runs per observation:  " + runsPerObs);
        System.out.println("Report directory:      " + reportDir);
        
        holdBM bm = new holdBM(lowCount, hiCount, increment,  
                incrementByAdding, runsPerObs, reportDir);
        bm.doIt();
    }

    public holdBM(int lowCount, int hiCount, double increment, 
            boolean incrementByAdding, int runsPerObs, String reportDir )
    {
        this.lowCount = lowCount;
        this.hiCount = hiCount;
        this.increment = increment;
        this.incrementByAdding = incrementByAdding;
        this.runsPerObservation = runsPerObs;
        this.reportDir = reportDir;
    }

    public void doIt()
    {
        ReportOfTest report = new ReportOfTest("hold", "Hold", "1.0", new BenchSimulation() .version(), "Size of the Event List (Log base 2)", "Avg. Time to Execute a Hold Operation (usec)");
        report.addProperty("runs-per-observation", Integer.toString(runsPerObservation));
        report.addProperty("increment-type", incrementByAdding ? "add" : "multiply");

        // The next size is rounded to the nearest int; the defaults (1024 to 131072, multiplied by
        // 2) visit 1024, 2048, ..., 131072, eight sizes in all.
        for (int eventCount = this.lowCount;
        eventCount <= this.hiCount;
        eventCount = (int) (0.5 + (this.incrementByAdding ? 
                eventCount + this.increment : eventCount * this.increment))) {
            System.err.println(" ** begin run for eventcount: " + eventCount);
            Statistic stat = new Statistic();
            // The number of hold events to time is 5% of the list size, truncated, so 1024 gives
            // 51.
            this.holdCount = (int) (eventCount * 0.05);
            
            // actual measurements
            for (int i = 0; i < runsPerObservation; i++) {
                long time = new holdController(eventCount, this.holdCount, this.seedValue + i).doIt();
                // time is in msec, we need usec
                double utime = time * 1000L;
                if (utime > 0) {
                    stat.observe(utime / this.holdCount);
                }
                else {
                    // preserve 0 or negative observations
                    stat.observe(utime);
                }
            }
            // The x value is log base 2 of the size, so 1024 plots at 10 and 131072 at 17.
            double xVal = Math.log(eventCount) / Math.log(2.0);
            report.addMeasurement(xVal, stat.getMean(), stat.getStandardDeviation());
        }
        
        // A failed write is printed rather than thrown, so main still finishes normally.
        try {
            report.write(new File(this.reportDir));
        }
        catch (IOException e) {
            System.out.println("ReportOfTest.write: " + e);
        }
    }    
}
