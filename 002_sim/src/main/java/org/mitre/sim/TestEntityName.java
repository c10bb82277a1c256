/*
 * Checks the names that register gives to entities. The simulation registers seven delegates in
 * initialize and records each returned entity's getName in the fifo. testEntityName expects the
 * given name when it has visible characters. When it does not, the name is built from the
 * delegate's class name and a counter. The delegates only keep their Entity, because nothing but
 * the name is under test.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

public class TestEntityName extends TestCase
{
    private FIFO fifo = new FIFO();
    
    /**
     * Implements EntityDelegate only, with no agenda, because only the name assigned at register
     * matters.
     */
    public class EntityOne implements EntityDelegate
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
    
    public class EntityTwo implements EntityDelegate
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
    
    public class TestSimulation extends Simulation
    {
        @Override
        public void initialize()
        {
            // No name is given, so the expected result is TestEntityName$EntityOne-1: the class
            // name, with a dollar sign marking the inner class, plus a count.
            fifo.add(new WaitResultTest(0.0,register(new EntityOne()).getName(),null));
            fifo.add(new WaitResultTest(0.0,register(new EntityTwo(),"FishLegs").getName(),null));
            // Empty, one-space and two-space names are expected to be replaced by generated names
            // (EntityTwo-2, -3, -4), so blank names count as none.
            fifo.add(new WaitResultTest(0.0,register(new EntityTwo(),"").getName(),null));
            fifo.add(new WaitResultTest(0.0,register(new EntityTwo()," ").getName(),null));
            fifo.add(new WaitResultTest(0.0,register(new EntityTwo(),"  ").getName(),null));
            // One counter is shared across classes and used only for generated names: this second
            // EntityOne expects -5, and FishLegs used no number.
            fifo.add(new WaitResultTest(0.0,register(new EntityOne()).getName(),null));
            // A null name is treated like a missing one and is expected to get EntityTwo-6.
            fifo.add(new WaitResultTest(0.0,register(new EntityTwo(),null).getName(),null));
        }
    }
    
    public TestEntityName(String s)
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
    
    public void testEntityName()
    {
        // Entries are checked in registration order, one per register call.
        fifo.resetIndex();
        assertTrue("TestEntityName$EntityOne-1",fifo.commentEquals("TestEntityName$EntityOne-1"));
        fifo.next();
        assertTrue("FishLegs",fifo.commentEquals("FishLegs"));
        fifo.next();
        assertTrue("TestEntityName$EntityTwo-2",fifo.commentEquals("TestEntityName$EntityTwo-2"));
        fifo.next();
        assertTrue("TestEntityName$EntityTwo-3",fifo.commentEquals("TestEntityName$EntityTwo-3"));
        fifo.next();
        assertTrue("TestEntityName$EntityTwo-4",fifo.commentEquals("TestEntityName$EntityTwo-4"));
        fifo.next();
        assertTrue("TestEntityName$EntityOne-5",fifo.commentEquals("TestEntityName$EntityOne-5"));
        fifo.next();
        assertTrue("TestEntityName$EntityTwo-6",fifo.commentEquals("TestEntityName$EntityTwo-6"));
    }
}
