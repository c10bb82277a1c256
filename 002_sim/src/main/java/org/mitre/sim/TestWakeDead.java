/*
 * Checks how an entity reports whether other entities are alive, and that waking a finished entity
 * fails. EntityOne waits for an action with a 2.0 timeout, records that it is done and ends.
 * EntityTwo checks null and EntityOne before and after waiting until 3.0, then calls EntityOne's
 * actionMethod and expects an IllegalStateException because EntityOne has finished. Each step is
 * recorded as a WaitResultTest comment and time, which the test reads in order.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

public class TestWakeDead extends TestCase {

	private FIFO fifo = new FIFO();
	
	/**
	 * Tokens for the two ways EntityOne's wait can end: its timeout or an action.
	 */
	public enum WaitReturns {TIME, ACTION}
	
	public TestWakeDead( String name) {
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

	public void testWakeDead() {

		fifo.resetIndex();
		assertTrue( "Entity null is dead", fifo.commentEquals( "Entity null is dead"));
		fifo.next();
		assertTrue( "EntityOne alive", fifo.commentEquals( "EntityOne alive"));
		fifo.next();
		assertTrue( "EntityOne done", fifo.commentAndTimeAre( "EntityOne done", 2.0));
		fifo.next();
		assertTrue( "EntityOne not alive", fifo.commentAndTimeAre( "EntityOne not alive", 3.0));
		fifo.next();
		assertTrue( "Success: exception thrown", fifo.commentAndTimeAre( "Success: exception thrown", 3.0));
	}
	
	// ------------------------------------- per process methods -------------------------------------

	public class TestSimulation extends Simulation {

		public void initialize() {
			EntityOne e1 = new EntityOne();
			register( e1, "EntityOne");
			register( new EntityTwo( e1), "EntityTwo");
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
		 * Signals EntityOne's own entity; this method is invoked from EntityTwo's agenda, so the
		 * call comes from another process.
		 */
		public void actionMethod() {
			entity.actionOccurred( WaitReturns.ACTION);
		}

		public void agenda() {

			// Nothing calls actionMethod before 2.0, so this wait is expected to end by its
			// timeout and EntityOne to finish at 2.0.
			entity.testWaitForAction( 2.0, WaitReturns.TIME);
			fifo.add( new WaitResultTest( entity.getTimeNow(), "EntityOne done", entity));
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

			if (!entity.entityIsAlive( null)) {
				fifo.add( new WaitResultTest( entity.getTimeNow(), "Entity null is dead", entity));
			}
			
			if (entity.entityIsAlive( e1.getEntity())) {
				fifo.add( new WaitResultTest( entity.getTimeNow(), "EntityOne alive", entity));
			}
			
			// By 3.0 EntityOne has already finished at 2.0, so the next check expects it to be
			// reported as not alive.
			entity.testWaitForTime( 3.0);
			
			if (!entity.entityIsAlive( e1.getEntity())) {
				fifo.add( new WaitResultTest( entity.getTimeNow(), "EntityOne not alive", entity));
			}
			
			try {
				e1.actionMethod();
				fifo.add( new WaitResultTest( entity.getTimeNow(), "Failure: exception not thrown", entity));
			} catch (IllegalStateException e) {
				fifo.add( new WaitResultTest( entity.getTimeNow(), "Success: exception thrown", entity));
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
