/*
 * Checks that stopSimulation() called from a process delegate ends the run at that moment, even
 * while another entity still has events pending. The scheduled delegate fires scheduleNext at 0.0
 * and 1.7, and each time schedules another call 1.7 later. The stopper waits 2.1 and then stops
 * the run, so the entry due at 3.4 never appears. entityComplete and simulationComplete are both
 * expected at 2.1.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

/**
 * TestScheduledStopSim checks that a process entity calling
 * stopSimulation() ends the simulation at that time, even
 * though a scheduled entity still has events pending.
 *
 */
public class TestScheduledStopSim extends TestCase {
	private FIFO fifo = new FIFO();
	public TestScheduledStopSim(String name) {
		super(name);
	}

	public void setUp() {
		TestSimulation ts = new TestSimulation();
		ts.run();
		fifo.dump(System.out);
	}

	public void tearDown() {
	}

	public void testScheduledStopSim() {
		fifo.resetIndex();
		assertTrue("scheduleNext time 0.0", fifo.timeEquals(0.0));
		fifo.next();
		assertTrue("scheduleNext time 1.7", fifo.timeEquals(1.7));
		fifo.next();
		// Only TestEntity logs entityComplete, because the stopper's entityComplete logs nothing,
		// so a single entry is expected here.
		assertTrue("entityComplete", fifo.commentEquals("entityComplete"));
		assertTrue("entityComplete time 2.1", fifo.timeEquals(2.1));
		fifo.next();
		assertTrue("simulationComplete", fifo.commentEquals("simulationComplete"));
		assertTrue("simulationComplete time 2.1", fifo.timeEquals(2.1));
	}
	public class TestSimulation extends Simulation {
		@Override
		public void initialize() {
			register(new TestEntity(), "One");
			register(new StopperEntity());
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
			entity.schedule("scheduleNext", 0.0);
		}

		public void scheduleNext() {
			fifo.add(entity, "scheduleNext");
			// The 5.0 bound is never reached in this run, because the stop at 2.1 comes first.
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
	public class StopperEntity implements ProcessDelegate {
		private Entity entity;

		@Override
		public void setEntity(Entity ent) {
			entity = ent;

		}

		@Override
		public void agenda() {
			// A relative wait from time 0, so the stop happens at 2.1, between the events at 1.7
			// and 3.4.
			entity.testWaitForTime(2.1);
			entity.stopSimulation();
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
