package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

public class Test2Periodics extends TestCase {

	/**
	 * This FIFO captures actions reported by executive methods. 
	 * Consult code for order of elements. 
	 */
	private FIFO fifo = new FIFO();

	public Test2Periodics(String name) { super(name); }


	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	public void setUp() {
		TestSimListener tsl = new TestSimListener();
		TestSimulation ts = new TestSimulation(tsl);
		// The run ends at 10.0, so later firings such as pe1's 10.2 and pe2's 10.5 never reach the
		// FIFO.
		ts.setTimeLast(10.0);
		// The whole simulation runs in setUp, so the FIFO is filled before the test method reads
		// it.
		ts.run();
		fifo.dump(System.out);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	public void tearDown() {
		;
	}

	public void test2Periodics() {
		this.fifo.resetIndex();
		// The expected order merges multiples of 1.5 (pe2) and 1.7 (pe1) up to 10.0: 1.5, 1.7,
		// 3.0, 3.4, 4.5, 5.1, 6.0, 6.8, 7.5, 8.5, 9.0.
		assertTrue("1.5",this.fifo.timeEquals(1.5));
		this.fifo.next();
		assertTrue("1.7",this.fifo.timeEquals(1.7));
		this.fifo.next();
		assertTrue("3.0",this.fifo.timeEquals(3.0));
		this.fifo.next();
		assertTrue("3.4",this.fifo.timeEquals(3.4));
		this.fifo.next();
		assertTrue("4.5",this.fifo.timeEquals(4.5));
		this.fifo.next();
		assertTrue("5.1",this.fifo.timeEquals(5.1));
		this.fifo.next();
		assertTrue("6.0",this.fifo.timeEquals(6.0));
		this.fifo.next();
		assertTrue("6.8",this.fifo.timeEquals(6.8));
		this.fifo.next();
		assertTrue("7.5",this.fifo.timeEquals(7.5));
		this.fifo.next();
		assertTrue("8.5",this.fifo.timeEquals(8.5));
		this.fifo.next();
		assertTrue("9.0",this.fifo.timeEquals(9.0));
		this.fifo.next();
		assertTrue("simulation complete at 10.0",
				this.fifo.commentAndTimeAre("simulation complete", 10.0));

	}

	/**
	 * Concrete Test Simulation to test advancement of events.
	 */
	public class TestSimulation extends Simulation {

		private PeriodicEntity pe1;
		private PeriodicEntity pe2;

		private SimEventListener listener;

		/**
		 * @param sel	Listener receiving the PeriodicEntities' simulation events
		 */
		public TestSimulation(SimEventListener sel) {
			this.listener = sel;
		}
		
		/**
		 * Initialize
		 */
		public void initialize() {
			// create entities and register with delegates
			pe1 = new PeriodicEntity(1.7);
			// With periods 1.7 and 1.5 no two firings coincide below 10.0, which keeps the
			// expected order unambiguous.
			pe2 = new PeriodicEntity(1.5);
			register(pe1,"pe1");
			register(pe2,"pe2");
			
			// add the listener to all PeriodicEntities.
			pe1.addSimEventListener(this.listener);
			pe2.addSimEventListener(this.listener);
		}

		/**
		 * Simulation complete
		 */
		public void simulationComplete() {
			// The completion entry uses the literal 10.0 rather than the clock, so its position
			// after the last event is what the test checks.
			fifo.add(new WaitResultTest(10.0, "simulation complete", null));
		}
	}

	/**
	 * Capture immutable SimEvents occurring for this Test.
	 */
	public class TestSimListener implements SimEventListener {

		public void simEventOccurred(SimEvent se) {
			fifo.add(new WaitResultTest(se.getTime(), "simevent", null));
		}
	}
}
