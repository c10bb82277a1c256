/*
 * Runs one insertion measurement. doIt builds a fresh BenchSimulation and registers itself along
 * with an EventInsertionEntity that shares a generator seeded with seedVal. It then runs the
 * simulation and returns the milliseconds the entity reported through setElapsedTime during the
 * run. The agenda stops the simulation after 0.5 time units.
 */
package org.mitre.sim.bm.event_insertion;

import java.util.Random;

import org.mitre.sim.DefaultEntity;

/**
 * A second-tier entity that holds just enough state to
 * understand when it is created and when it is done.
 * 
 */
public final class EventInsertionController extends DefaultEntity {
	private int eventCount;
	private BenchSimulation simulation;
	private long elapsedTime;
	private EventInsertionEntity lp;
	private Random generator;
	private long seedVal;

	public EventInsertionController(final int eventCount, final long sVal) {
		super();
		this.eventCount = eventCount;
		this.seedVal = sVal;
	}

	public long doIt() {
		this.simulation = new BenchSimulation();
		this.simulation.register(this, "Controller");
		this.generator = new Random(seedVal);
		this.lp = new EventInsertionEntity("Lp", this.generator, this, eventCount);
		this.simulation.register(this.lp);
		this.simulation.run();
		// Stays 0 if the entity never reports, and EventInsertionBM records a 0 reading as a zero
		// observation.
		return this.elapsedTime;
	}

	@Override
	public void agenda() {
		// 0.5 is below the 1.0 lower bound of the times the entity passes to schedule, so the stop
		// is requested before those times; only insertion is meant to be timed.
		waitForTime(0.5);
		this.stopSimulation();
		System.out.println("Controller leaving agenda");
	}

	public void setElapsedTime(final long timeVal) {
		elapsedTime = timeVal;
	}
}
