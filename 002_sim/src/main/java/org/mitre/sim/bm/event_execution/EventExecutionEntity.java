/*
 * Entity whose agenda schedules eventCount calls of event1, each at a time drawn from [1.0, 2.0)
 * by the controller's seeded generator, and only then hands the wall-clock time to the controller.
 */
package org.mitre.sim.bm.event_execution;

import java.util.Random;

import org.mitre.sim.DefaultEntity;

/**
 * A second-tier entity that inserts the specified number of events into its
 * calendar
 * 
 */
public class EventExecutionEntity extends DefaultEntity {
	private Random generator;
	private EventExecutionController dad;
	private long startTime;
	private double nextTime;
	private int eventCount;

	public EventExecutionEntity(final String name, final Random gen, final EventExecutionController eic,
		final int evCount) {
		super();
		generator = gen;
		dad = eic;
		eventCount = evCount;
	}

	@Override
	public void agenda() {
		for (int i = 0; i < eventCount; i++) {
			nextTime = 1.0 + generator.nextDouble();
			schedule("event1", nextTime);
		}
		// Taking the start time after the scheduling loop leaves insertion out of the controller's
		// elapsed time, which then covers only the rest of the run, where the empty event1 is
		// executed.
		startTime = System.currentTimeMillis();
		dad.setStartTime(startTime);
	}

	public void event1() {
	}
}
