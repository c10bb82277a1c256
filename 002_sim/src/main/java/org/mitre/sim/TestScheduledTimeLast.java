/*
 * Checks that a simulation whose time limit is 2.1 ends there even though an entity keeps
 * rescheduling itself. The entity's scheduleNext records a FIFO entry and schedules itself 1.7
 * later. The simulation and entity completion hooks add their own entries, and the test reads all
 * of them back in order.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

public class TestScheduledTimeLast extends TestCase {

	private FIFO fifo = new FIFO();

	public TestScheduledTimeLast( String name) {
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

	public void testScheduledTimeLast() {

		fifo.resetIndex();
		assertTrue( "scheduleNext time 0.0", fifo.timeEquals( 0.0));
		fifo.next();
		assertTrue( "scheduleNext time 1.7", fifo.timeEquals( 1.7));
		fifo.next();
		assertTrue( "entityComplete", fifo.commentEquals( "entityComplete"));
		assertTrue( "entityComplete time 2.1", fifo.timeEquals( 2.1));
		fifo.next();
		assertTrue( "simulationComplete", fifo.commentEquals( "simulationComplete"));
		assertTrue( "simulationComplete time 2.1", fifo.timeEquals( 2.1));
	}

	//---------------------------------per process methods

	public class TestSimulation extends Simulation {

		public void initialize() {
			register( new TestEntity(), "One");
			// With calls at 0.0 and 1.7, the next one would fall at 3.4, past this limit, so the
			// expected entries end with completion at 2.1 rather than a third scheduleNext.
			setTimeLast( 2.1);
		}

		public void simulationComplete() {
			fifo.add( this, "simulationComplete");
		}
	}

	public class TestEntity implements EntityDelegate {

		private Entity entity;

		public void setEntity(Entity entity) {
			this.entity = entity;
		}

		public void initialize() {
			entity.schedule("scheduleNext", 0.0);
		}

		/**
		 * Called by the scheduler; records the current time
		 * in the fifo and schedules itself again 1.7 later
		 * while the time is below 5.0.
		 */
		public void scheduleNext() {

			fifo.add( entity, "scheduleNext");
			// The expected entries show the 2.1 limit ending the run before this 5.0 bound
			// matters.
			if (entity.getTimeNow() < 5.0) {
				entity.schedule("scheduleNext", 1.7);
			}
		}
		
		public void entityComplete() {
			fifo.add( entity, "entityComplete");
		}
		
		public void exceptionHandler( Exception e) {
		}
	}
}
