/*
 * Runs one entity named Nemo with the end time set to 1776.0, and checks what its agenda can see
 * and what happens when the agenda throws. The agenda records its own name and whether getTimeLast
 * equals the value set in setUp, then throws a RuntimeException. testMiscellaneous expects the
 * exception's message to reach exceptionHandler, followed by the simulationComplete note.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

/**
 * Check miscellaneous features.  In particular, an entity can get
 * its own name, get the last time, and an exception thrown from the
 * agenda() method is passed to the delegate's exceptionHandler().
 */
public class TestMiscellaneous extends TestCase
{
    public class TestEntity implements ProcessDelegate
    {
        private Entity entity;
        
        @Override
        public void setEntity(Entity entity)
        {
            this.entity = entity;
        }
        
        @Override
        public void initialize()
        {
            // nothing
        }

        @Override
        public void agenda()
        {
            fifo.add(new WaitResultTest(entity.getTimeNow(),entity.getName(),entity));
            // testMiscellaneous expects good, meaning getTimeLast returns exactly the value passed
            // to setTimeLast in setUp.
            String finalTimeCorrect = (entity.getTimeLast()==finalTime ? "good" : "bad");
            fifo.add(new WaitResultTest(entity.getTimeNow(), finalTimeCorrect, entity));
            // testMiscellaneous expects this exception to reach exceptionHandler and the run to
            // still get to simulationComplete.
            throw new RuntimeException(exceptionMessage);
        }
        
        @Override
        public void entityComplete()
        {
            // nothing
        }
        
        @Override
        public void exceptionHandler(Exception e)
        {
            // The time is fixed at 0.0 rather than read from the entity; only the message is
            // checked.
            fifo.add(new WaitResultTest(0.0,e.getMessage(),entity));
        }
    }
    
    public class TestSimulation extends Simulation
    {
        @Override
        public void initialize()
        {
            register(new TestEntity(),entityName);
        }
        
        @Override
        public void simulationComplete()
        {
            fifo.add(new WaitResultTest(0.0,"simulation complete",null));
        }
    }
    
    private FIFO fifo = new FIFO();
    private static final String entityName = "Nemo";
    /**
     * Set as the end time in setUp and compared against getTimeLast in agenda.
     */
    private static double finalTime = 1776.0;
    private static final String exceptionMessage = "test exception handler";
    
    public TestMiscellaneous(String s)
    {
        super(s);
    }

    @Override
    public void setUp()
    {
        TestSimulation ts = new TestSimulation();
        // Must be set before run so that the agenda's getTimeLast check sees this value.
        ts.setTimeLast(finalTime);
        ts.run();
        fifo.dump(System.out);
    }
    
    public void testMiscellaneous()
    {
        fifo.resetIndex();
        
        assertTrue("entity name",fifo.commentEquals(entityName));
        fifo.next();
        assertTrue("final time",fifo.commentEquals("good"));
        fifo.next();
        assertTrue("exception handler",fifo.commentEquals(exceptionMessage));
        fifo.next();
        assertTrue("Advance to sim complete", fifo.commentEquals("simulation complete"));
    }
}
