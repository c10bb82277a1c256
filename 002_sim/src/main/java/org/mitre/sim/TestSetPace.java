/*
 * Runs one process that waits 1.0 twice under a pace of 1000, then checks both the simulated times
 * reached and the wall-clock time the run took. setUp reads the system clock before and after run,
 * so the elapsed time covers the whole simulation.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

/**
 * Test the setPace method of simulation.
 */

public class TestSetPace extends TestCase {
	
	private FIFO fifo = new FIFO();
	private long startTime;
	private long finishTime;

	public TestSetPace(String name) {
		super(name);
	}
	
	public void setUp() {
		
		startTime = System.currentTimeMillis();
		
		// set up and run the simulation
		LaunchSim ls = new LaunchSim();
		ls.run();
		finishTime = System.currentTimeMillis();
		fifo.dump( System.out);
	}
	
	public void tearDown() {
	}
	
	public void testSetPace() {
		
		fifo.resetIndex();
		assertTrue( "1.0", fifo.timeEquals( 1.));
		fifo.next();
		assertTrue( "2.0", fifo.timeEquals( 2.));
		// Two waits of 1.0 at a pace of 1000 are expected to take at least 2 × 1000 = 2000
		// milliseconds of real time.
		assertTrue( "sim took at least 2 sec elapsed time", (finishTime - startTime) >= 2000L);

	}
	
	public class LaunchSim extends Simulation {
		
		public void initialize() {
			register( new RocketModel());
			setPace( 1000L);
		}
	}
	
	public class RocketModel implements ProcessDelegate {
		
		private Entity entity;

		@Override
		public void setEntity(Entity entity) {
			this.entity = entity;
		}

		@Override
		public void agenda() {

			for (int count = 2; count > 0; count--) {
				fifo.add( entity.testWaitForTime( 1.0));
			}
		}

		@Override
		public void entityComplete() {
		}

		@Override
		public void exceptionHandler(Exception e) {
		}

		@Override
		public void initialize() {
		}
	}
}
