/*
 * Checks that each delegate's initialize runs once and before its agenda, and that a delegate's
 * own code can run between register and initialize. The simulation registers Uno and then Dos,
 * calling finishInitialization right after each register. That method asserts that initialize has
 * not run yet and records a note. initialize then sets initializeInvoked, and agenda asserts the
 * flag and records its start time. The fifo should therefore hold the two notes first, then the
 * two agenda starts at 0.0.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

public class TestEntityInitialization extends TestCase
{
    private FIFO fifo = new FIFO();
    
    public class TestEntity implements ProcessDelegate
    {
        private Entity entity;
        /**
         * False until the simulation calls initialize; the asserts use it to enforce both the
         * run-once rule and the before-agenda rule.
         */
        private boolean initializeInvoked = false;
        
        @Override
        public void setEntity(Entity entity)
        {
            this.entity = entity;
        }
        
        public TestEntity finishInitialization()
        {
            // Fails if register had already caused initialize to run.
            assertFalse(initializeInvoked);
            fifo.add(new WaitResultTest(0.0,"finishInitialization",entity));
            return this;
        }
        
        @Override
        public void initialize()
        {
            // A second call to initialize would fail here.
            assertFalse(initializeInvoked);
            initializeInvoked = true;
        }
        
        @Override
        public void agenda()
        {
            // Fails if the agenda started before initialize.
            assertTrue(initializeInvoked);
            fifo.add(new WaitResultTest(entity.getTimeNow(),"begin agenda",entity));
        }
        
        @Override
        public void entityComplete()
        {
            // nothing
        }

        @Override
        public void exceptionHandler(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public class TestSimulation extends Simulation
    {
        @Override
        public void initialize()
        {
            TestEntity uno = new TestEntity();
            register(uno,"Uno");
            uno.finishInitialization();
            TestEntity dos = new TestEntity();
            register(dos,"Dos");
            dos.finishInitialization();
        }
    }
    
    public TestEntityInitialization(String s)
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
     * This test verifies that each entity's initialize() method is called
     * only once, and before the entity's agenda runs.
     */
    public void testEntityInitialization()
    {
        fifo.resetIndex();
        
        assertTrue("Uno initialized",fifo.commentEquals("finishInitialization"));
        fifo.next();
        assertTrue("Dos initialized",fifo.commentEquals("finishInitialization"));
        fifo.next();
        // The two agenda entries are checked with timeEqualsAmong over 2 entries rather than one
        // at a time, so the test does not depend on which agenda started first.
        assertTrue("Uno initial time 0.0",fifo.timeEqualsAmong(0.0,"Uno",2));
        assertTrue("Dos initial time 0.0",fifo.timeEqualsAmong(0.0,"Dos",2));
    }
}
