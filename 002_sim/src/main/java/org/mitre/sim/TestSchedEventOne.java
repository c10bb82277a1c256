/*
 * Checks that a ProcessDelegate can schedule events while its agenda is blocked in a wait, and
 * that completion waits for those events. The agenda logs at 0, schedules eventOne with a delay of
 * 2 and waits 3. eventOne runs at 2.0 and schedules eventTwo 3 later, at 5.0. The agenda resumes
 * at 3.0 and returns, yet entityComplete and simulationComplete are expected only at 5.0, after
 * the pending event has run.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

/**
 * TestSchedEventOne verifies the basic functioning of scheduling
 * events at time instances.
 */
public class TestSchedEventOne extends TestCase {
	private FIFO fifo = new FIFO();
	public TestSchedEventOne(String name) {
		super(name);
	}

	public void setUp() {
		TestSimulation ts = new TestSimulation();
		ts.run();
		fifo.dump(System.out);
	}

	public void tearDown() {
	}

	public void testSE1() {
		fifo.resetIndex();
		
		assertTrue("Agenda begun at 0.0", fifo.commentAndTimeAre("Agenda begun", 0.0));
		fifo.next();
		// schedule() returns at once without advancing the clock, so this entry is still at 0.0.
		assertTrue("After schedule at 0.0", fifo.commentAndTimeAre("After schedule", 0.0));
		fifo.next();
		assertTrue("In eventOne at 2.0", fifo.commentAndTimeAre("In eventOne", 2.0));
		fifo.next();
		assertTrue("After waitForTime at 3.0", fifo.commentAndTimeAre("After waitForTime", 3.0));
		fifo.next();
		assertTrue("In eventTwo", fifo.commentAndTimeAre("In eventTwo", 5.0));
		fifo.next();
		assertTrue("Entity complete at 5.0", fifo.commentAndTimeAre("Entity complete", 5.0));
		fifo.next();
		assertTrue("Simulation complete at 5.0", fifo.commentAndTimeAre("Simulation complete", 5.0));

	}
	public class TheEntity implements ProcessDelegate {
		private Entity entity;
		@Override
		public void setEntity(Entity ent) {
			entity = ent;
			
		}

		@Override
		public void agenda() {
			fifo.add(new WaitResultTest(entity.getTimeNow(), "Agenda begun", entity));
			entity.schedule("eventOne", 2.0);
			fifo.add(new WaitResultTest(entity.getTimeNow(), "After schedule", entity));
			entity.testWaitForTime(3.0);	// test signature of wait
			fifo.add(new WaitResultTest(entity.getTimeNow(), "After waitForTime", entity));
		}
		public void eventOne() {
			fifo.add(new WaitResultTest(entity.getTimeNow(), "In eventOne",
				entity));
			// Delays are relative to the current time, so 2.0 + 3.0 puts eventTwo at 5.0.
			entity.schedule("eventTwo", 3.0);
		}
		public void eventTwo() {
			fifo.add(new WaitResultTest(entity.getTimeNow(), "In eventTwo",
				entity));
		}
		
		@Override
		public void entityComplete() {
			fifo.add(new WaitResultTest(entity.getTimeNow(), "Entity complete",
				entity));
					
		}
		
		@Override
		public void exceptionHandler(Exception e) {
			
		}
		
		@Override
		public void initialize() {
			
		}
	}
	public class TestSimulation extends Simulation {
		
		@Override
		public void initialize() {
			register(new TheEntity());
		}
		@Override
		public void simulationComplete() {
			// Logged with the simulation itself as the source, and its time is expected to match
			// that of the last event.
			fifo.add(this, "Simulation complete");
		}
	}	
}
