/*
 * main reads the sweep settings from bm.* system properties, prints them and passes them to doIt.
 * doIt runs an EventExecutionController for each event count from lowCount up to hiCount and
 * records the time per event in a ReportOfTest. Each count gets runsPerObservation runs, all
 * feeding one Statistic; its mean and standard deviation become a single measurement. The report
 * is written to reportDir after the whole sweep.
 */
package org.mitre.sim.bm.event_execution;

import java.io.File;
import java.io.IOException;

import org.mitre.sim.bm.Statistic;
import org.mitre.sim.bm.xml.ReportOfTest;

/**
 * Main entry point for the event-execution benchmark. This test measures the
 * time to execute an event, given that it has already been delivered.
 * 
 */
public final class EventExecutionBM {
	private int lowCount;
	private int hiCount;
	private double increment;
	private boolean incrementByAdding;
	private int runsPerObservation;
	private String reportDir;
	/**
	 * Base seed: run i of every observation uses seedValue + i, so each event count sees the same
	 * sequence of seeds and therefore the same random event times.
	 */
	private long seedValue = 107813L;

	public static void main(final String[] args) {
		int lowCount = Integer.parseInt(System.getProperty("bm.low_event_count", "1000"));
		int hiCount = Integer.parseInt(System.getProperty("bm.high_event_count", "16000"));
		double increment = Double.parseDouble(System.getProperty("bm.event_increment", "2"));
		// Any value other than add, including the default, selects multiplicative steps.
		boolean incrementByAdding = System.getProperty("bm.increment_type", "multiply").equals("add");
		int runsPerObs = Integer.parseInt(System.getProperty("bm.runs_per_obs", "1"));
		String reportDir = System.getProperty("bm.report_dir", "reports-perf/event-execution");
		System.out.println("Low event count:      " + lowCount);
		System.out.println("High event count:     " + hiCount);
		System.out.println("Increment:             " + increment);
		System.out.println("Increment by adding:   " + incrementByAdding);
		System.out.println("Runs per observation:  " + runsPerObs);
		System.out.println("Report directory:      " + reportDir);
		EventExecutionBM bm = new EventExecutionBM(lowCount, hiCount, increment, incrementByAdding, runsPerObs, reportDir);
		bm.doIt();
	}

	public EventExecutionBM(final int lowCount, final int hiCount, final double increment,
		final boolean incrementByAdding, final int runsPerObs, final String reportDir) {
		this.lowCount = lowCount;
		this.hiCount = hiCount;
		this.increment = increment;
		this.incrementByAdding = incrementByAdding;
		this.runsPerObservation = runsPerObs;
		this.reportDir = reportDir;
	}

	public void doIt() {
		ReportOfTest report = new ReportOfTest("event-execution", "Event Extraction",
			"1.0", new BenchSimulation().version(),
			"Total Number of Events (Log base 2)",
			"Avg. Time to Execute an Event (usec)");
		report.addProperty("runs-per-observation", Integer.toString(runsPerObservation));
		report.addProperty("increment-type", incrementByAdding ? "add" : "multiply");
		// With the defaults (1000, 16000, factor 2) the counts are 1000, 2000, 4000, 8000 and
		// 16000. Adding 0.5 before the int cast rounds the next count to the nearest integer.
		for (int eventCount = lowCount; eventCount <= hiCount;
			eventCount = (int) (0.5 + (incrementByAdding ? eventCount + increment : eventCount * increment))) {
			System.out.println(" ** begin run for eventcount: " + eventCount);
			Statistic stat = new Statistic();
			for (int i = 0; i < runsPerObservation; i++) {
				long time = new EventExecutionController(eventCount, seedValue + (long) i).doIt();
				// The controller returns milliseconds, so multiplying by 1000 gives microseconds,
				// and dividing by eventCount gives the average per event: 8 ms over 4000 events is
				// 2 usec. A zero reading is observed as 0 without the division.
				double utime = (double) time * 1000l;
				if (utime > 0.0) {
					stat.observe(utime / (double) eventCount);
				} else {
					stat.observe(utime);
				}
			}
			// Log base 2 of the count is used for the x axis: 16000 gives about 13.97.
			double xVal = Math.log((double) eventCount) / Math.log(2.0);
			report.addMeasurement(xVal, stat.getMean(), stat.getStandardDeviation());
		}
		// A write failure is printed rather than thrown, so main still returns normally.
		try {
			report.write(new File(reportDir));
		} catch (IOException e) {
			System.out.println("ReportOfTest.write: " + e);
		}
	}
}
