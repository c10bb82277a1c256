package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

/**
 * TestScheduledComplete checks that a simulation is
 * allowed to complete when its only entity is an
 * EntityDelegate whose scheduled events run out.
 * entityComplete() and simulationComplete() are both
 * expected at the time of the last event.
 *
 */
public class TestScheduledComplete extends TestCase {
	private FIFO fifo = new FIFO();
	public TestScheduledComplete(String name) {
		super(name);
	}

	public void setUp() {
		TestSimulation ts = new TestSimulation();
		ts.run();
		fifo.dump(System.out);
	}

	public void tearDown() {
	}

	public void testScheduledComplete() {
		fifo.resetIndex();
		// scheduleNext records nothing, so the first record is entityComplete.
		assertTrue("entityComplete", fifo.commentEquals("entityComplete"));
		assertTrue("entityComplete time 5.1", fifo.timeEquals(5.1));
		fifo.next();
		assertTrue("simulationComplete", fifo.commentEquals("simulationComplete"));
		assertTrue("simulationComplete time 5.1", fifo.timeEquals(5.1));
	}
	public class TestSimulation extends Simulation {
		@Override
		public void initialize() {
			register(new TestEntity(), "One");
		}
		@Override
		public void simulationComplete() {
			fifo.add(this, "simulationComplete");
		}
	}
	public class TestEntity implements EntityDelegate {
		private Entity entity;
		
		@Override
		public void setEntity(Entity ent) {
			entity = ent;
				
		}

		@Override
		public void initialize() {
			// A zero delay is accepted, so the first call runs at 0.0.
			entity.schedule("scheduleNext", 0.0);
		}

		public void scheduleNext() {
			// This fires at 0.0, 1.7, 3.4 and 5.1. At 5.1 the check fails, nothing is left
			// scheduled, and the entity completes at that time.
			if (entity.getTimeNow() < 5.0) {
				entity.schedule("scheduleNext", 1.7);
			}
		}
		@Override
		public void entityComplete() {
			fifo.add(entity, "entityComplete");

		}
		@Override
		public void exceptionHandler(Exception e) {

		}
	}
}
