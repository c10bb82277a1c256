package org.mitre.sim.bm.event_execution;

import java.util.Random;

import org.mitre.sim.DefaultEntity;

/**
 * A second-tier entity that holds just enough state to
 * understand when it is created and when it is done.
 * 
 */
public final class EventExecutionController extends DefaultEntity {
	private int eventCount;
	private BenchSimulation simulation;
	private long startTime;
	private long elapsedTime;
	private EventExecutionEntity lp;
	private Random generator;
	private long seedVal;

	public EventExecutionController(final int eventCount, final long sVal) {
		super();
		this.eventCount = eventCount;
		this.seedVal = sVal;
	}

	/**
	 * Run one test. Create a non-controller entity with
	 * eventCount events.
	 * 
	 * @return time to run test in milliseconds
	 */
	public long doIt() {
		// Each run gets a fresh simulation, so no events carry over between observations.
		this.simulation = new BenchSimulation();
		this.simulation.register(this, "Controller");
		// A seeded generator makes the event times the same on every run with this seed.
		this.generator = new Random(seedVal);
		this.lp = new EventExecutionEntity("Lp", this.generator, this, eventCount);
		this.simulation.register(this.lp);
		this.simulation.run();
		// The entity sets startTime after it finishes scheduling, so this interval excludes
		// insertion.
		this.elapsedTime = System.currentTimeMillis() - startTime;
		return this.elapsedTime;
	}

	/**
	 * Empty on purpose. The controller only needs to be registered.
	 */
	@Override
	public void agenda() {
	}

	public void setStartTime(final long timeVal) {
		startTime = timeVal;
	}
}
