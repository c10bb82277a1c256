/*
 * Checks that the wait methods refuse to run outside the process that owns the entity. The
 * simulation's initialize calls both waits on EntityTwo's entity, and EntityTwo's agenda calls
 * them on EntityOne's entity. Each call is expected to throw IllegalStateException, and its catch
 * records a comment so the test can check all four refusals in order. Entries use time 0.0 and no
 * entity because only the comment is checked.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

public class TestWrongProcess extends TestCase {

	private FIFO fifo = new FIFO();
	
	public enum WaitReturns {TIME}
	
	public TestWrongProcess( String name) {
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

	public void testWrongProcess() {

		fifo.resetIndex();
		assertTrue( "waitForAction Simulation", fifo.commentEquals( "waitForAction Simulation"));
		fifo.next();
		assertTrue( "waitForTime Simulation", fifo.commentEquals( "waitForTime Simulation"));
	
		fifo.next();
		assertTrue( "waitForAction Entity", fifo.commentEquals( "waitForAction Entity"));
		fifo.next();
		assertTrue( "waitForTime Entity", fifo.commentEquals( "waitForTime Entity"));
	}
	
	// ------------------------------------- per process methods -------------------------------------

	public class TestSimulation extends Simulation {

		public void initialize() {
			EntityOne e1 = new EntityOne();
			register( e1, "EntityOne");
			EntityTwo e2 = new EntityTwo( e1);
			register( e2, "EntityTwo");
			
			try {
				// This is called from initialize rather than from an agenda. getEntity must
				// already be non-null here, which relies on register having set it; a null would
				// raise NullPointerException, which this catch does not handle.
				e2.getEntity().testWaitForAction( 2.0, WaitReturns.TIME);
				fifo.add( new WaitResultTest( 0.0, "Bad waitForAction Simulation", null));
			} catch (IllegalStateException ise) {
				fifo.add( new WaitResultTest( 0.0, "waitForAction Simulation", null));
			}
			
			try {
				e2.getEntity().testWaitForTime( 2.0);
				fifo.add( new WaitResultTest( 0.0, "Bad waitForTime Simulation", null));
			} catch (IllegalStateException ise) {
				fifo.add( new WaitResultTest( 0.0, "waitForTime Simulation", null));
			}
		}
	}

	public class EntityOne implements ProcessDelegate {

		private Entity entity;

		public void setEntity(Entity entity) {
			this.entity = entity;
		}

		public Entity getEntity() {
			return entity;
		}
		
		/**
		 * The agenda is empty; EntityOne exists only so EntityTwo has another process's entity to
		 * wait on.
		 */
		public void agenda() {
		}

		public void entityComplete() {
		}

		public void exceptionHandler(Exception e) {
		}

		public void initialize() {
		}
	}


	public class EntityTwo implements ProcessDelegate {
		
		private Entity entity;
		EntityOne e1;
		
		public EntityTwo( EntityOne e1) {
			this.e1 = e1;
		}

		public void setEntity(Entity entity) {
			this.entity = entity;
		}

		public Entity getEntity() {
			return entity;
		}
		
		public void agenda() {

			try {
				// EntityOne's entity belongs to another process, so waiting on it from EntityTwo's
				// agenda is expected to be refused.
				e1.getEntity().testWaitForAction( 2.0, WaitReturns.TIME);
				fifo.add( new WaitResultTest( 0.0, "Bad waitForAction Entity", null));
			} catch (IllegalStateException ise) {
				fifo.add( new WaitResultTest( 0.0, "waitForAction Entity", null));
			}
			
			try {
				e1.getEntity().testWaitForTime( 2.0);
				fifo.add( new WaitResultTest( 0.0, "Bad waitForTime Entity", null));
			} catch (IllegalStateException ise) {
				fifo.add( new WaitResultTest( 0.0, "waitForTime Entity", null));
			}

		}

		public void entityComplete() {
		}

		public void exceptionHandler(Exception e) {
		}

		public void initialize() {
		}
	}
}
