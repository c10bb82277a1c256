/*
 * Checks that an entity registered from another entity's agenda, partway through the run, goes
 * through the usual life cycle at the time it is registered. RegisteringEntity waits until 5.0,
 * records a note and registers a LateEntity through its own Entity. LateEntity records initialize,
 * agenda and entityComplete together with the current time. testLateRegistration expects these
 * four notes in that order, all at 5.0.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

public class TestLateRegistration extends TestCase
{
    private FIFO fifo = new FIFO();
    
    public class LateEntity implements ProcessDelegate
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
            // Expected at 5.0, the time of registration, not at 0.0.
            fifo.add(new WaitResultTest(entity.getTimeNow(),"initialize",entity));
        }
        
        @Override
        public void agenda()
        {
            fifo.add(new WaitResultTest(entity.getTimeNow(),"agenda",entity));    
        }
        
        @Override
        public void entityComplete()
        {
            // Also expected at 5.0, because the agenda returns without waiting.
            fifo.add(new WaitResultTest(entity.getTimeNow(),"entityComplete",entity));
        }

        @Override
        public void exceptionHandler(Exception e)
        {
            // nothing
        }
    }
    
    public class RegisteringEntity implements ProcessDelegate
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
            // The clock reaches 5.0 only after this wait, and every later entry must match that
            // time.
            entity.testWaitForTime(5.0);
            fifo.add(new WaitResultTest(entity.getTimeNow(),"registering",entity));
            // The new entity is unnamed and not kept; it reports only through its own callbacks.
            entity.register(new LateEntity());
        }
        
        @Override
        public void entityComplete()
        {
            // nothing
        }

        @Override
        public void exceptionHandler(Exception e)
        {
            // nothing
        }
    }
    
    public class TestSimulation extends Simulation
    {
        @Override
        public void initialize()
        {
            register(new RegisteringEntity());
        }
    }
    
    public TestLateRegistration(String s)
    {
        super(s);
    }
    
    @Override
    public void setUp()
    {
        TestSimulation ts = new TestSimulation();
        ts.run();
        fifo.dump(System.out);
    }
    
    @Override
    public void tearDown()
    {   
    }
    
    /**
     * The Simulation class is meant to have entities registered in its
     * initialize() method, before the simulation is run.  This test verifies
     * that registering at some time late in the simulation works properly.
     */
    public void testLateRegistration()
    {
        fifo.resetIndex();
        
        // commentAndTimeAre checks both the note and the time of one entry; the expected order is
        // registering, initialize, agenda, entityComplete.
        assertTrue("registering", fifo.commentAndTimeAre("registering",5.0));
        fifo.next();
        assertTrue("initialize", fifo.commentAndTimeAre("initialize",5.0));
        fifo.next();
        assertTrue("agenda", fifo.commentAndTimeAre("agenda",5.0));
        fifo.next();
        assertTrue("entityComplete", fifo.commentAndTimeAre("entityComplete",5.0));
    }
}
