/*
 * Checks that a time limit of 4.0 ends the run while both processes are still in a wait that would
 * carry them beyond it. Each process records its start and a first wait of 1.0 or 2.0, then waits
 * 5.0 more. The test expects both completion hooks at 4.0, in either order, and then the
 * simulation-complete entry.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

public class TestTimeLast extends TestCase {

	private FIFO fifo = new FIFO();

	public TestTimeLast( String name) {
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

	public void testTimeLast() {
		
		fifo.resetIndex();
		assertTrue( "Uno initial time 0.0", fifo.timeEqualsAmong( 0.0, "Uno", 2));
		assertTrue( "Dos initial time 0.0", fifo.timeEqualsAmong( 0.0, "Dos", 2));
		fifo.next();
		fifo.next();
		assertTrue( "1st advance by Uno to 1.0", fifo.entityAndTimeAre( "Uno", 1.0));
		fifo.next();
		assertTrue( "2nd advance by Dos to 2.0", fifo.entityAndTimeAre( "Dos", 2.0));

		fifo.next();
		assertTrue( "Uno entity complete at 4.0", fifo.commentAndTimeAreAmong( "entity complete", 4.0, "Uno", 2));
		assertTrue( "Doc entity complete at 4.0", fifo.commentAndTimeAreAmong( "entity complete", 4.0, "Dos", 2));

		// Two advances skip the pair of completion entries.
		fifo.next();
		fifo.next();
		assertTrue( "simulation complete at 4.0", fifo.commentAndTimeAre( "simulation complete", 4.0));
	}

	//---------------------------------per process methods

	public class TestSimulation extends Simulation {

		public void initialize() {
			register( new TestEntity( 1.0), "Uno");
			register( new TestEntity( 2.0), "Dos");
			// After their first waits, Uno would next wake at 1.0 + 5.0 = 6.0 and Dos at 2.0 + 5.0
			// = 7.0. Both are past this 4.0 limit, so neither final wait is expected to be
			// recorded.
			setTimeLast( 4.0);
		}

		public void simulationComplete() {
			fifo.add( this, "simulation complete");
		}
	}
	

	public class TestEntity implements ProcessDelegate {
		
		private Entity entity;

		private double firstTime;
		
		public TestEntity( double firstTime) {
			this.firstTime = firstTime;
		}
		
		public void setEntity( Entity entity) {
			this.entity = entity;
		}

		public void agenda() {

			fifo.add( entity);
			fifo.add( entity.testWaitForTime( firstTime));
			
			// waits past the simulation's timeLast
			fifo.add( entity.testWaitForTime( 5.0));
		}

		public void entityComplete() {
			fifo.add( entity, "entity complete");
		}
		
		public void exceptionHandler( Exception e) {
		}

		public void initialize() {
		}
	}
}
