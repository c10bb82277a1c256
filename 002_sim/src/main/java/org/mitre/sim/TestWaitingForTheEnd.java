/*
 * Checks that two processes waiting for an action that never comes, with a timeout of
 * Double.MAX_VALUE, both return at that time and then complete. No code here calls actionOccurred,
 * so neither wait is ended by an action. The order in which One and Two return is not fixed, so
 * the test branches on which name comes first. Each branch then checks the same sequence for both
 * processes, ending with simulationComplete.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

public class TestWaitingForTheEnd extends TestCase {
	
	private FIFO fifo = new FIFO();

	/**
	 * Token handed to testWaitForAction along with the timeout; it is the only value of this enum.
	 */
	public enum TestReturn {TIME}

	public TestWaitingForTheEnd( String name) {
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

	public void testWaitingForTheEnd() {

		fifo.resetIndex();
		// Either process may return first; each branch expects that process's wait result to be
		// followed at once by its own entityComplete entry.
		if (fifo.entityNameEquals( "One")) {
			assertTrue( "One returned from wait", fifo.entityNameEquals( "One"));
			assertTrue( "One returned at infinity", fifo.timeEquals( Double.MAX_VALUE));
			fifo.next();
			assertTrue( "One entityComplete", fifo.commentEquals( "entityComplete"));
			fifo.next();
			assertTrue( "Two returned from wait", fifo.entityNameEquals( "Two"));
			assertTrue( "Two returned at infinity", fifo.timeEquals( Double.MAX_VALUE));
			fifo.next();
			assertTrue( "Two entityComplete", fifo.commentEquals( "entityComplete"));
		} else {
			assertTrue( "Two returned from wait", fifo.entityNameEquals( "Two"));
			assertTrue( "Two returned at infinity", fifo.timeEquals( Double.MAX_VALUE));
			fifo.next();
			assertTrue( "Two entityComplete", fifo.commentEquals( "entityComplete"));
			fifo.next();
			assertTrue( "One returned from wait", fifo.entityNameEquals( "One"));
			assertTrue( "One returned at infinity", fifo.timeEquals( Double.MAX_VALUE));
			fifo.next();
			assertTrue( "One entityComplete", fifo.commentEquals( "entityComplete"));
		}
		fifo.next();
		assertTrue( "simulationComplete", fifo.commentEquals( "simulationComplete"));
	}
	
	// ------------------------------------- per process methods -------------------------------------
	
	public class TestSimulation extends Simulation {
		
		public void initialize() {
			register( new TestEntity(), "One");
			register( new TestEntity(), "Two");
		}

		public void simulationComplete() {
			fifo.add( this, "simulationComplete");
		}
	}

	public class TestEntity implements ProcessDelegate {
		
		private Entity entity;

		public void setEntity(Entity entity) {
			this.entity = entity;
		}

		public void agenda() {

			// Double.MAX_VALUE is the wait time here, so the expected return time equals it.
			fifo.add( entity.testWaitForAction( Double.MAX_VALUE, TestReturn.TIME));
		}

		public void entityComplete() {
			fifo.add( entity, "entityComplete");
		}

		public void exceptionHandler(Exception e) {
		}

		public void initialize() {
		}
	}
}
