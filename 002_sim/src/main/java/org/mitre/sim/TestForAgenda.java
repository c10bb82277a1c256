/*
 * Checks that hasAgenda on a registered entity tells a ProcessDelegate apart from a plain
 * EntityDelegate. The simulation registers one delegate of each kind without a name and records
 * yes or no from hasAgenda on each returned entity. testForAgenda expects no and then yes. The
 * delegate bodies are empty because only the interface each one implements matters.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

public class TestForAgenda extends TestCase
{
    /**
     * Implements EntityDelegate, which has no agenda method, so hasAgenda is expected to report
     * no.
     */
    public class EntityWithoutAgenda implements EntityDelegate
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
    
    /**
     * Implements ProcessDelegate; hasAgenda is expected to report yes even though this agenda does
     * nothing.
     */
    public class EntityWithAgenda implements ProcessDelegate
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
            // nothing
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
            EntityDelegate e1 = new EntityWithoutAgenda();
            ProcessDelegate e2 = new EntityWithAgenda();         
            // The order of these two adds fixes the no-then-yes order that testForAgenda checks.
            fifo.add(new WaitResultTest(0.0,(register(e1).hasAgenda() ? "yes" : "no"),null));
            fifo.add(new WaitResultTest(0.0,(register(e2).hasAgenda() ? "yes" : "no"),null));
        }
    }
    
    /**
     * Declared after the inner classes but still an instance field, so the simulation writes to
     * the same fifo that the test reads.
     */
    private FIFO fifo = new FIFO();
    
    public TestForAgenda(String s)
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
    
    public void testForAgenda()
    {
        fifo.resetIndex();
        
        assertTrue("2",fifo.commentEquals("no"));
        fifo.next();
        assertTrue("3",fifo.commentEquals("yes"));
    }
}
