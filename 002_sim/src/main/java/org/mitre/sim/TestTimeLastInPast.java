/*
 * Checks what happens when a process sets the simulation's time limit to a time that has already
 * passed. Stopper advances to 2.0, records it, then sets the limit to 1.5. The test expects its
 * completion hook and the simulation-complete entry both at 2.0, and nothing from the rest of the
 * agenda.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

public class TestTimeLastInPast extends TestCase {
	
	private FIFO fifo = new FIFO();

	public TestTimeLastInPast( String name) {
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

	public void testTimeLastInPast() {
		
		fifo.resetIndex();
		assertTrue( "1st advance by Stopper", fifo.entityNameEquals( "Stopper"));
		assertTrue( "1st advance to 2.0", fifo.timeEquals( 2.0));
		fifo.next();
		assertTrue( "Stopper.entityComplete", fifo.commentEquals( "Stopper.entityComplete"));
		assertTrue( "Stopper entity complete at 2.0", fifo.timeEqualsAmong( 2.0, "Stopper", 2));
		fifo.next();
		assertTrue( "simulation complete", fifo.commentEquals( "simulation complete"));
		assertTrue( "simulation complete at 2.0", fifo.timeEquals( 2.0));
	}
	
	// ------------------------------------- per process methods -------------------------------------
	
	public class TestSimulation extends Simulation {
		
		public void initialize() {
			register( new StopperEntity(), "Stopper");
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
			 * Advance to 2.0 then set timeLast to a time already past.
			 */
			fifo.add( entity.testWaitForTime( 2.0));
			
			// Time is already 2.0 here, so a 1.5 limit lies in the past. The expected entries show
			// the run ending at the current time of 2.0 rather than moving back.
			entity.setTimeLast( 1.5);

			/*
			 * The add below is not expected to be executed.
			 */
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
}
