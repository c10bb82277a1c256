package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

/**
 * Test advancing simulation time.
 * Two processes are registered. Each one records its start time,
 * then waits twice and records the result of each wait in the fifo.
 * The expected sequence is:
 * 	Uno at 0.0
 * 	Dos at 0.0
 * 	Uno at 1.0
 * 	Dos at 2.0
 * 	Uno at 3.0
 * 	Dos at 4.0
 */

public class TestTimeAdvance extends TestCase {
	
	private FIFO fifo = new FIFO();

	public TestTimeAdvance(String name) {
		super(name);
	}
	
	public void setUp() {
		
		// set up and run the simulation
		TestSimulation ts = new TestSimulation();
		ts.run();
		fifo.dump( System.out);
	}
	
	public void tearDown() {
	}
	
	public void testSimpleAdvance() {
		
		fifo.resetIndex();
		// Both start records are at 0.0 and their order is not fixed, so each is checked within a
		// two-record window.
		assertTrue( "Uno initial time 0.0", fifo.timeEqualsAmong( 0.0, "Uno", 2));
		assertTrue( "Dos initial time 0.0", fifo.timeEqualsAmong( 0.0, "Dos", 2));
		// Skips both start records.
		fifo.next();
		fifo.next();
		assertTrue( "1st advance by Uno to 1.0", fifo.entityAndTimeAre( "Uno", 1.0));
		fifo.next();
		assertTrue( "2nd advance by Dos to 2.0", fifo.entityAndTimeAre( "Dos", 2.0));
		fifo.next();
		assertTrue( "3rd advance by Uno to 3.0", fifo.entityAndTimeAre( "Uno", 3.0));
		fifo.next();
		assertTrue( "4th advance by Dos to 4.0", fifo.entityAndTimeAre( "Dos", 4.0));
	}
	
	// ------------------------------------- per process methods -------------------------------------
	
	public class TestSimulation extends Simulation {
		
		public void initialize() {
			register( new TestEntity( 1.0), "Uno");
			register( new TestEntity( 2.0), "Dos");
		}
	}
	
	public class TestEntity implements ProcessDelegate {
		
		private double firstTime;
		private Entity entity;
		
		public TestEntity( double firstTime) {
			this.firstTime = firstTime;
		}

		@Override
		public void setEntity( Entity entity) {
			this.entity = entity;
		}

		@Override
		public void agenda() {

			fifo.add( entity);
			// Uno waits 1.0 and then 2.0, reaching 1.0 and then 3.0. Dos waits 2.0 and then 2.0,
			// reaching 2.0 and then 4.0. This interleaves the records as 1, 2, 3, 4.
			fifo.add( entity.testWaitForTime( firstTime));
			fifo.add( entity.testWaitForTime( 2.0));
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
