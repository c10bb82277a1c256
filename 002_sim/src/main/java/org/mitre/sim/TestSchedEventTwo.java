/*
 * Exercises the argument checking of schedule() from inside a ProcessDelegate's agenda, then
 * checks exception handling for an event that throws. Each bad call is expected to throw
 * IllegalArgumentException, which is caught and logged. All the markers are therefore logged at
 * time 0, before the agenda ends and before any event runs. Afterwards eventBad runs at 1.0, and
 * its ArithmeticException is expected to reach exceptionHandler at 1.0, followed by eventSimple at
 * 2.0.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

/**
 * TestSchedEventTwo checks the argument checking of schedule() and
 * the handling of exceptions thrown by events, using a ProcessDelegate.
 *
 */
public class TestSchedEventTwo extends TestCase {
	private FIFO fifo = new FIFO();
	public TestSchedEventTwo(String name) {
		super(name);
	}

	public void setUp() {
		TestSimulation ts = new TestSimulation();
		ts.run();
		fifo.dump(System.out);
	}

	public void tearDown() {
	}

	public void testSE2() {
		fifo.resetIndex();

		// These entries are checked by comment only, since every entry up to "Agenda end" is
		// logged while the clock is at 0.
		assertTrue("Agenda begun", fifo.commentEquals("Agenda begun"));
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
		assertTrue("Agenda end", fifo.commentEquals("Agenda end"));
//	Series of exceptions ends.
		fifo.next();
		assertTrue("eventBad", fifo.commentAndTimeAre("eventBad", 1.0));
		fifo.next();
		assertTrue("exceptionHandler",
			fifo.commentAndTimeAre("exceptionHandler", 1.0));
		fifo.next();
		assertTrue("eventSimple", fifo.commentAndTimeAre("eventSimple", 2.0));

	}

	public class TheEntity implements ProcessDelegate {
		private Entity entity;

		@Override
		public void setEntity(Entity ent) {
			entity = ent;
		}

		/**
		 * Accepts a single String, so schedule with no extra argument or with a Double should not
		 * match, while a String argument does.
		 */
		public void eventIsHere(String msg) {

		}
		public void eventSimple() {
			fifo.add(new WaitResultTest(entity.getTimeNow(), "eventSimple", entity));
		}

		public void eventBad() {
			fifo.add(new WaitResultTest(entity.getTimeNow(), "eventBad", entity));
			// The int division by zero throws ArithmeticException, which ends the event and hands
			// the exception to exceptionHandler in the order the test expects.
			int i = 1 / 0;
		}
		@Override
		public void exceptionHandler(Exception e) {
			fifo.add(new WaitResultTest(entity.getTimeNow(), "exceptionHandler",
				entity));
		}

		@Override
		public void agenda() {
			fifo.add(
			new WaitResultTest(entity.getTimeNow(), "Agenda begun", entity));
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
				// A negative delay would place the event before the current time, so the call is
				// expected to be rejected.
				entity.schedule("eventSimple", -1.0);
			}
			catch (IllegalArgumentException iae) {
				fifo.add(new WaitResultTest(entity.getTimeNow(), "negative delay", entity));
			}
			entity.schedule("eventIsHere", 2.0, "A String");
			fifo.add(new WaitResultTest(entity.getTimeNow(), "right signature", entity));
			entity.schedule("eventSimple", 2.0);
			fifo.add(new WaitResultTest(entity.getTimeNow(), "simple signature", entity));
			try {
				// agenda() exists here with no parameters, yet the test expects this call to be
				// rejected. schedule() is thus expected to refuse the agenda name itself, not only
				// unknown methods.
				entity.schedule("agenda", 2.0);
			}
			catch (IllegalArgumentException iae) {
				fifo.add(new WaitResultTest(entity.getTimeNow(), "agenda", entity));
			}
			// Scheduled last but with the smallest delay, so it runs first, at 1.0, ahead of the
			// events due at 2.0.
			entity.schedule("eventBad", 1.0);
			fifo.add(
			new WaitResultTest(entity.getTimeNow(), "Agenda end", entity));
		}

		@Override
		public void entityComplete() {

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
	}
}
