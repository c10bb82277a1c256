/*
 * Exercises the argument checking of schedule() from an EntityDelegate's initialize(), then checks
 * how an event that throws is handled. Each bad schedule call is expected to raise
 * IllegalArgumentException, and its catch logs a marker. The log order therefore shows that every
 * rejection happened at time 0, before any event ran. Afterwards the valid events run in time
 * order: eventBad at 1.0, whose ArithmeticException is expected to reach exceptionHandler at that
 * same time, and then eventSimple at 2.0.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

/**
 * TestSchedEventFour is similar to TestSchedEventTwo, but uses
 * an EntityDelegate.
 *
 */
public class TestSchedEventFour extends TestCase {
	private FIFO fifo = new FIFO();
	public TestSchedEventFour(String name) {
		super(name);
	}

	public void setUp() {
		TestSimulation ts = new TestSimulation();
		ts.run();
		fifo.dump(System.out);
	}

	public void tearDown() {
	}

	public void testSE4() {
		fifo.resetIndex();

		// These entries are checked by comment only, since all of them are logged during
		// initialize at time 0.
		assertTrue("Initialize begun", fifo.commentEquals("Initialize begun"));
		fifo.next();
		assertTrue("not there", fifo.commentEquals("not there"));
		fifo.next();
		assertTrue("wrong signature 1", fifo.commentEquals("wrong signature 1"));
		fifo.next();
		assertTrue("wrong signature 2", fifo.commentEquals("wrong signature 2"));
		fifo.next();
		assertTrue("negative delay", fifo.commentEquals("negative delay"));
		fifo.next();
		assertTrue("right signature", fifo.commentEquals("right signature"));
		fifo.next();
		assertTrue("simple signature", fifo.commentEquals("simple signature"));
		fifo.next();
		assertTrue("agenda", fifo.commentEquals("agenda"));
		fifo.next();
		assertTrue("Initialize end", fifo.commentEquals("Initialize end"));
//	Series of exceptions ends.
		fifo.next();
		assertTrue("eventBad", fifo.commentAndTimeAre("eventBad", 1.0));
		fifo.next();
		assertTrue("exceptionHandler",
			fifo.commentAndTimeAre("exceptionHandler", 1.0));
		fifo.next();
		assertTrue("eventSimple", fifo.commentAndTimeAre("eventSimple", 2.0));

	}

	public class TheEntity implements EntityDelegate {
		private Entity entity;
		@Override
		public void setEntity(Entity ent) {
			entity = ent;
		}

		/**
		 * Takes one String, so scheduling it with no argument or with a Double is expected to
		 * fail, while a String argument matches.
		 */
		public void eventIsHere(String msg) {

		}
		public void eventSimple() {
			fifo.add(new WaitResultTest(entity.getTimeNow(), "eventSimple", entity));
		}

		public void eventBad() {
			fifo.add(new WaitResultTest(entity.getTimeNow(), "eventBad", entity));
			// Integer division by zero throws ArithmeticException, which the simulation is
			// expected to route to exceptionHandler.
			int i = 1 / 0;
		}
		@Override
		public void exceptionHandler(Exception e) {
			fifo.add(new WaitResultTest(entity.getTimeNow(), "exceptionHandler",
				entity));
		}

		@Override
		public void initialize() {
			fifo.add(
			new WaitResultTest(entity.getTimeNow(), "Initialize begun", entity));
			try {
				entity.schedule("eventThatDoesNotExist", 2.0);
			}
			catch (IllegalArgumentException iae) {
				fifo.add(new WaitResultTest(entity.getTimeNow(), "not there", entity));
			}

			try {
				entity.schedule("eventIsHere", 2.0);
			}
			catch (IllegalArgumentException iae) {
				fifo.add(new WaitResultTest(entity.getTimeNow(), "wrong signature 1", entity));
			}
			try {
				entity.schedule("eventIsHere", 2.0, 6.0);
			}
			catch (IllegalArgumentException iae) {
				fifo.add(new WaitResultTest(entity.getTimeNow(), "wrong signature 2", entity));
			}
			try {
				entity.schedule("eventSimple", -1.0);
			}
			catch (IllegalArgumentException iae) {
				fifo.add(new WaitResultTest(entity.getTimeNow(), "negative delay", entity));
			}
			// This event is also due at 2.0 but logs nothing, so the only 2.0 entry checked is
			// eventSimple.
			entity.schedule("eventIsHere", 2.0, "A String");
			fifo.add(new WaitResultTest(entity.getTimeNow(), "right signature", entity));
			entity.schedule("eventSimple", 2.0);
			fifo.add(new WaitResultTest(entity.getTimeNow(), "simple signature", entity));
			try {
				// This delegate declares no agenda method, so the call is expected to be rejected
				// like any other unknown name.
				entity.schedule("agenda", 2.0);
			}
			catch (IllegalArgumentException iae) {
				fifo.add(new WaitResultTest(entity.getTimeNow(), "agenda", entity));
			}
			entity.schedule("eventBad", 1.0);
			fifo.add(
			new WaitResultTest(entity.getTimeNow(), "Initialize end", entity));
		}

		@Override
		public void entityComplete() {

		}
	}

	public class TestSimulation extends Simulation {

		@Override
		public void initialize() {
			// Registered without a name. There is no simulationComplete override, so nothing is
			// logged when the run ends.
			register(new TheEntity());
		}
	}
}
