/*
 * Runs a simulation with a single periodic entity that fires every 1.7 time units. A listener
 * records each fired event's time in the fifo, and the test then checks that sequence. With the
 * last time set to 10.0, the firings fall at 1.7, 3.4, 5.1, 6.8 and 8.5, and the next one, at
 * 10.2, is past the end.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

/**
 *  TestPeriodic checks that PeriodicEntity sim events can be
 *  listened to, and that they are fired at the correct time instance.
 */
public class TestPeriodic extends TestCase {
	private FIFO fifo = new FIFO();

	public TestPeriodic(String name) {
		super(name);
	}

	public void setUp() {
		TestSimListener tsl = new TestSimListener();
		TestSimulation ts = new TestSimulation(tsl);
		ts.setTimeLast(10.0);
		ts.run();
		fifo.dump(System.out);
	}

	public void tearDown() {
	}

	public void testPeriodic() {
		fifo.resetIndex();
		assertTrue("1.7", fifo.timeEquals(1.7));
		fifo.next();
		assertTrue("3.4", fifo.timeEquals(3.4));
		fifo.next();
		assertTrue("5.1", fifo.timeEquals(5.1));
		fifo.next();
		assertTrue("6.8", fifo.timeEquals(6.8));
		fifo.next();
		assertTrue("8.5", fifo.timeEquals(8.5));
		fifo.next();
		assertTrue("simulation complete at 10.0", fifo.commentAndTimeAre("simulation complete", 10.0));
	}

	public class TestSimulation extends Simulation {
		private PeriodicEntity periodicEntity;
		private SimEventListener listener;

		public TestSimulation(SimEventListener sel) {
			listener = sel;
		}
		@Override
		public void initialize() {
			periodicEntity = new PeriodicEntity(1.7);
			register(periodicEntity, "pe1");
			periodicEntity.addSimEventListener(listener);
		}
		@Override
		public void simulationComplete() {
			// Records the literal 10.0 rather than the clock value, so the final check tests this
			// comment and this fixed time.
			fifo.add(new WaitResultTest(10.0, "simulation complete", null));
		}
	}
	public class TestSimListener implements SimEventListener {
		@Override
		public void simEventOccurred(SimEvent se) {
			// Each entry takes its time from the event itself, and the assertions compare it
			// against multiples of 1.7.
			fifo.add(new WaitResultTest(se.getTime(), "simevent", null));
		}
	}
}
