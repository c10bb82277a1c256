/*
 * Checks that the agendas of entities registered in initialize start at simulated time 0.0. Two
 * identical delegates, Uno and Dos, each record their entity in the fifo as the first step of
 * agenda. testInitialTime then looks for a 0.0 entry for each name among the two entries.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

/**
 * 
 * This test verifies that the initial time for an entity is 0.0.
 *
 */
public class TestInitialTime extends TestCase
{
    private FIFO fifo = new FIFO();
    
    public class TestSimulation extends Simulation
    {
        @Override
        public void initialize()
        {
            TestEntity uno = new TestEntity();
            register(uno,"Uno");
            TestEntity dos = new TestEntity();
            register(dos,"Dos");
        }
    }
    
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
            // testInitialTime reads both the name and the time from this entry.
            fifo.add(entity);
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
    
    public TestInitialTime(String s)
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
    
    public void testInitialTime()
    {
        fifo.resetIndex();
        
        // Each name is looked up among the 2 entries, so the result does not depend on which
        // agenda ran first.
        assertTrue("Uno initial time 0.0",fifo.timeEqualsAmong(0.0,"Uno",2));
        assertTrue("Dos initial time 0.0",fifo.timeEqualsAmong(0.0,"Dos",2));
    }
}
