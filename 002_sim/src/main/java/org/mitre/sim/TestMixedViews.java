/*
 * Runs a simulation that mixes an event-scheduled delegate and a process delegate, both writing to
 * the shared fifo log, and then checks the time of each logged entry in order. setUp runs the
 * whole simulation before the test method reads the log, so every assertion inspects a finished
 * record. The process delegate logs at 11, 22, 33 and 44 through relative waits. The scheduled
 * delegate logs event13 at 13, 26 and 39 and event17 at 17 and 34, and each event reschedules
 * itself by its own period until the clock passes 30.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

/**
 * TestMixedViews checks that a ScheduledEntity and a ProcessEntity work
 * together. It uses one scheduled and one process entity, and makes some
 * checks against time order of events.
 */
public class TestMixedViews extends TestCase {
	private FIFO fifo = new FIFO();
	public TestMixedViews(String name) {
		super(name);
	}

	public void setUp() {
		TestSimulation ts = new TestSimulation();
		ts.run();
		fifo.dump(System.out);
	}

	public void tearDown() {
	}

	public void testMixedViews() {
		// Each step below compares only the entry's time, never its comment text.
		fifo.resetIndex();
		assertTrue("11", fifo.timeEquals(11.0));
//	ScheduledEntity fires at time 13
		fifo.next();
		assertTrue("13", fifo.timeEquals(13.0));
//	ScheduledEntity fires at time 17
		fifo.next();
		assertTrue("17", fifo.timeEquals(17.0));
		fifo.next();
		assertTrue("22", fifo.timeEquals(22.0));
//	ScheduledEntity fires at time 26
		fifo.next();
		assertTrue("26", fifo.timeEquals(26.0));
		fifo.next();
		assertTrue("33", fifo.timeEquals(33.0));
		fifo.next();
		assertTrue("34", fifo.timeEquals(34.0));
		fifo.next();
		assertTrue("39", fifo.timeEquals(39.0));
//	ScheduledEntity.entityComplete
		fifo.next();
		assertTrue("ScheduledEntity.entityComplete", fifo.timeEquals(39.0));
//	ProcessEntity.entityComplete
		fifo.next();
		assertTrue("ProcessEntity.entityComplete", fifo.timeEquals(44.0));
//	simulationComplete
		fifo.next();
		assertTrue("simulationComplete", fifo.timeEquals(44.0));
		
	}
	public class TestSimulation extends Simulation {

		@Override
		public void initialize() {
			register(new ScheduledEntity(), "Scheduled");
			register(new ProcessEntity(), "Process");
		}
		@Override
		public void simulationComplete() {
			fifo.add(this, "simulationComplete");
		}
	}
	public class ProcessEntity implements ProcessDelegate {
		private Entity entity;

		@Override
		public void setEntity(Entity teo) {
			entity = teo;

		}

		@Override
		public void agenda() {
			// The wait that returns at 44 makes this condition false, so the loop ends right after
			// logging the entry at 44.
			while(entity.getTimeNow() < 44.0) {
				entity.testWaitForTime(11.0);	// 11, 22, 33, 44
				fifo.add(entity, "ProcessEntity.agenda");
			}
		}

		@Override
		public void entityComplete() {
			fifo.add(entity, "ProcessEntity.entityComplete");
		}

		@Override
		public void exceptionHandler(Exception e) {

		}

		@Override
		public void initialize() {

		}

	}
	public class ScheduledEntity implements EntityDelegate {
		private Entity entity;
		@Override
		public void setEntity(Entity teo) {
			entity = teo;

		}

		@Override
		public void initialize() {
			entity.schedule("event13", 13.0);
			entity.schedule("event17", 17.0);

		}

		public void event13() {
			fifo.add(entity, "event13");
			// At 39 the clock is past 30, so nothing is scheduled for 52 and this delegate runs
			// out of events. The test expects its entityComplete next, still at 39.
			if (entity.getTimeNow() > 30.0) return;
			entity.schedule("event13", 13.0);
		}
		public void event17() {
			fifo.add(entity, "event17");
			if (entity.getTimeNow() > 30.0) return;
			entity.schedule("event17", 17.0);
		}

		@Override
		public void entityComplete() {
			fifo.add(entity, "ScheduledEntity.entityComplete");

		}

		@Override
		public void exceptionHandler(Exception e) {

		}
	}
}
