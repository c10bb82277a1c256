/*
 * Checks that one entity can stop the whole simulation while another is still waiting. Stopper
 * records its wait to 2.0, waits 0.1 more and calls stopSimulation, while Oblivious is waiting
 * until 5.0. The test expects both completion hooks at 2.1, in either order, then the
 * simulation-complete entry. It expects no record from Oblivious's wait or from the rest of
 * Stopper's agenda.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

/**
 * Test the stopSimulation method of entity.
 */

public class TestStopSimulation extends TestCase {
	
	private FIFO fifo = new FIFO();

	public TestStopSimulation(String name) {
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
	
	public void testStopSimulation() {
		
		fifo.resetIndex();
		assertTrue( "1st advance by Stopper to 2.0", fifo.entityAndTimeAre( "Stopper", 2.0));

		fifo.next();
		// The two completion entries may come in either order, so each one is checked among the
		// next 2 entries rather than at a fixed position.
		assertTrue( "Oblivious entity complete at 2.1", fifo.timeEqualsAmong( 2.1, "Oblivious", 2));
		assertTrue( "Stopper entity complete at 2.1", fifo.timeEqualsAmong( 2.1, "Stopper", 2));

		// Two advances step past the pair of completion entries to the simulation-complete entry.
		fifo.next();
		fifo.next();
		assertTrue( "simulation complete at 2.1", fifo.commentAndTimeAre( "simulation complete", 2.1));
	}
	
	// ------------------------------------- per process methods -------------------------------------
	
	public class TestSimulation extends Simulation {
		
		public void initialize() {
			register( new StopperEntity(), "Stopper");
			register( new ObliviousEntity(), "Oblivious");
		}
		
		public void simulationComplete() {
			fifo.add( this, "simulation complete");
		}
	}
	
	public class StopperEntity implements ProcessDelegate {
		
		private Entity entity;

		@Override
		public void setEntity(Entity entity) {
			this.entity = entity;
		}

		@Override
		public void agenda() {

			/*
			 * Stop at 2.0 then run 0.1 more and stop the simulation.
			 */
			fifo.add( entity.testWaitForTime( 2.0));
			
			// The result of this second wait is not recorded; the wait only moves time to 2.1
			// before the stop.
			entity.testWaitForTime( 0.1);
			entity.stopSimulation();
			fifo.add( entity, "agenda should not have completed");
		}

		@Override
		public void entityComplete() {
			fifo.add( entity, "Stopper.entityComplete");
		}

		@Override
		public void exceptionHandler(Exception e) {
		}

		@Override
		public void initialize() {
		}
	}
	
	public class ObliviousEntity implements ProcessDelegate {
		
		private Entity entity;

		@Override
		public void setEntity(Entity entity) {
			this.entity = entity;
		}

		@Override
		public void agenda() {

			fifo.add( entity.testWaitForTime( 5.0));
		}

		@Override
		public void entityComplete() {
			fifo.add( entity, "Oblivious.entityComplete");
		}

		@Override
		public void exceptionHandler(Exception e) {
		}

		@Override
		public void initialize() {
		}
	}
}
