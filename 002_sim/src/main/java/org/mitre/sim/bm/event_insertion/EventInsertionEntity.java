/*
 * Entity whose agenda uses the wall clock to time the loop that schedules eventCount calls of
 * event1, at times drawn from [1.0, 2.0), and reports that span in milliseconds to its controller.
 * The controller returns that value once the run ends.
 */
package org.mitre.sim.bm.event_insertion;

import java.util.Random;

import org.mitre.sim.DefaultEntity;

/**
 * A second-tier entity that inserts the specified number of events into its
 * calendar
 * 
 */
public class EventInsertionEntity extends DefaultEntity {
	private Random generator;
	private EventInsertionController dad;
	private long startTime;
	private long elapsedTime;
	private double nextTime;
	private int eventCount;

	public EventInsertionEntity(final String name, final Random gen, final EventInsertionController eic,
		final int evCount) {
		super();
		generator = gen;
		dad = eic;
		eventCount = evCount;
	}

	@Override
	public void agenda() {
		// Only the scheduling loop lies between the two clock readings, and a loop shorter than
		// the clock's resolution reports 0.
		startTime = System.currentTimeMillis();
		for (int i = 0; i < eventCount; i++) {
			nextTime = 1.0 + generator.nextDouble();
			schedule("event1", nextTime);
		}
		elapsedTime = System.currentTimeMillis() - startTime;
		dad.setElapsedTime(elapsedTime);
	}

	public void event1() {
		System.out.println("Event1 called");
	}
}
