/*
 * main reads the sweep settings from bm.* system properties, prints them and passes them to doIt.
 * doIt runs an EventInsertionController for each event count from lowCount up to hiCount and
 * records the average scheduling time per event in a ReportOfTest. Each count gets
 * runsPerObservation runs, all feeding one Statistic; its mean and standard deviation become a
 * single measurement. The report is written to reportDir after the sweep.
 */
package org.mitre.sim.bm.event_insertion;

import java.io.File;
import java.io.IOException;

import org.mitre.sim.bm.Statistic;
import org.mitre.sim.bm.xml.ReportOfTest;

/**
 * Main entry point for the event-insertion benchmark. This test measures the
 * time to schedule an event.
 * 
 */
public final class EventInsertionBM {
	private int lowCount;
	private int hiCount;
	private double increment;
	private boolean incrementByAdding;
	private int runsPerObservation;
	private String reportDir;
	/**
	 * Base seed: run i of every observation uses seedValue + i, so each event count repeats the
	 * same sequence of random event times.
	 */
	private long seedValue = 107813L;

	public static void main(final String[] args) {
		int lowCount = Integer.parseInt(System.getProperty("bm.low_event_count", "1024"));
		int hiCount = Integer.parseInt(System.getProperty("bm.high_event_count", "2097152"));
		double increment = Double.parseDouble(System.getProperty("bm.event_increment", "2"));
		// Any value other than add, including the default multiply, selects multiplicative steps.
		boolean incrementByAdding = System.getProperty("bm.increment_type", "multiply").equals("add");
		int runsPerObs = Integer.parseInt(System.getProperty("bm.runs_per_obs", "1"));
		String reportDir = System.getProperty("bm.report_dir", "reports-perf/event-insertion");
		System.out.println("Low event count:      " + lowCount);
		System.out.println("High event count:     " + hiCount);
		System.out.println("Increment:             " + increment);
		System.out.println("Increment by adding:   " + incrementByAdding);
		System.out.println("Runs per observation:  " + runsPerObs);
		System.out.println("Report directory:      " + reportDir);
		EventInsertionBM bm = new EventInsertionBM(lowCount, hiCount, increment, incrementByAdding, runsPerObs,
			reportDir);
		bm.doIt();
	}

	public EventInsertionBM(final int lowCount, final int hiCount, final double increment,
		final boolean incrementByAdding, final int runsPerObs, final String reportDir) {
		this.lowCount = lowCount;
		this.hiCount = hiCount;
		this.increment = increment;
		this.incrementByAdding = incrementByAdding;
		this.runsPerObservation = runsPerObs;
		this.reportDir = reportDir;
	}

	public void doIt() {
		ReportOfTest report = new ReportOfTest("event-insertion", "Event Insertion", "1.0",
			new BenchSimulation().version(),
			"Total Number of Events (Log base 2)",
			"Avg. Time to Schedule an Event (usec)");
		report.addProperty("runs-per-observation", Integer.toString(runsPerObservation));
		report.addProperty("increment-type", incrementByAdding ? "add" : "multiply");
		// With the defaults (1024, 2097152, factor 2) the sweep covers 2^10 through 2^21, which is
		// 12 counts. Adding 0.5 before the int cast rounds the next count to the nearest integer.
		for (int eventCount = lowCount; eventCount <= hiCount;
			eventCount = (int) (0.5 + (incrementByAdding ? eventCount + increment : eventCount * increment))) {
			System.out.println(" ** begin run for eventcount: " + eventCount);
			Statistic stat = new Statistic();
			for (int i = 0; i < runsPerObservation; i++) {
				long time = new EventInsertionController(eventCount, seedValue + (long) i).doIt();
				// The controller reports milliseconds, so multiplying by 1000 gives microseconds,
				// and dividing by eventCount gives the average per event: 3 ms over 1024 events is
				// about 2.93 usec. A zero reading is observed as 0.
				double mtime = (double) time * 1000l;
				if (mtime > 0.0) {
					stat.observe(mtime / (double) eventCount);
				} else {
					stat.observe(mtime);
				}
			}
			// Log base 2 of the count is used for the x axis: with the default sweep this gives
			// the exact integers 10 through 21.
			double xVal = Math.log((double) eventCount) / Math.log(2.0);
			report.addMeasurement(xVal, stat.getMean(), stat.getStandardDeviation());
		}
		// A write failure is printed rather than thrown.
		try {
			report.write(new File(reportDir));
		} catch (IOException e) {
			System.out.println("ReportOfTest.write: " + e);
		}
	}
}
