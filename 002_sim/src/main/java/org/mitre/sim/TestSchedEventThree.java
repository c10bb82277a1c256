/*
 * Checks an EntityDelegate that is driven only by scheduled events, run one after another.
 * initialize() logs at 0, schedules eventOne at 2.0 and then calls testWaitForTime. That wait is
 * expected to throw in this non-process delegate, and the catch logs the marker the test looks
 * for. eventOne then schedules eventTwo at 5.0, after which the entity and the simulation are
 * expected to complete at 5.0.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

/**
 * TestSchedEventThree will test AWT event like behavior where
 * events are scheduled on entities, and executed in sequence
 * using a single thread.
 */
public class TestSchedEventThree extends TestCase {
	private FIFO fifo = new FIFO();
	public TestSchedEventThree(String name) {
		super(name);
	}

	public void setUp() {
		TestSimulation ts = new TestSimulation();
		ts.run();
		fifo.dump(System.out);
	}

	public void tearDown() {
	}

	public void testSE3() {
		fifo.resetIndex();
		assertTrue("Initialize begun at 0.0", fifo.commentAndTimeAre("Initialize begun", 0.0));
		fifo.next();
		assertTrue("After schedule at 0.0", fifo.commentAndTimeAre("After schedule", 0.0));
		fifo.next();
		// Only the comment is checked here, since the time of the exception entry is not asserted.
		assertTrue(fifo.commentEquals("Exception Throw"));
		fifo.next();
		assertTrue("In eventOne at 2.0", fifo.commentAndTimeAre("In eventOne", 2.0));
		fifo.next();
		assertTrue("In eventTwo at 5", fifo.commentAndTimeAre("In eventTwo", 5.0));
		fifo.next();
		assertTrue("Entity complete at 5", fifo.commentAndTimeAre("Entity complete", 5.0));
		fifo.next();
		assertTrue("sim cplt at 5", fifo.commentAndTimeAre("Simulation complete", 5.0));

	}

	public class TheEntity implements EntityDelegate {
		private Entity entity;
		@Override
		public void setEntity(Entity ent) {
			entity = ent;

		}

		public void eventOne() {
			fifo.add(entity, "In eventOne");
			entity.schedule("eventTwo", 3.0);	// 5.0
		}
		public void eventTwo() {
			fifo.add(entity,"In eventTwo");
		}
		@Override
		public void entityComplete() {
			fifo.add(entity, "Entity complete");

		}
		@Override
		public void exceptionHandler(Exception e) {

		}
		@Override
		public void initialize() {
			fifo.add(entity, "Initialize begun");
			entity.schedule("eventOne", 2.0);
			fifo.add(entity, "After schedule");
			try {
				entity.testWaitForTime(3.0);
			}
			catch (Exception iae) {
				fifo.add(entity, "Exception Throw");
			}
		}
	}

	public class TestSimulation extends Simulation {

		@Override
		public void initialize() {
			register(new TheEntity());
		}
		@Override
		public void simulationComplete() {
			fifo.add(this, "Simulation complete");
		}
	}
}
