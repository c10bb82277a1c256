/*
 * Checks that an entity's action method can be called right after the entity is registered, before
 * its agenda has run. The simulation's initialize registers a1 and calls its actionEarly at once.
 * a1's agenda then registers a2 through its own Entity and calls a2's actionEarly in the same way.
 * Each actionEarly reports EARLY through actionOccurred and records the entity in the shared fifo.
 * setUp turns an IllegalStateException from run into a test failure.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;

/**
 * Entities can invoke actions in other entities, even if their agenda
 * has not yet started execution.
 *
 */
public class TestEarlyActionMethod extends TestCase
{
    public class TestSimulation extends Simulation
    {
        @Override
        public void initialize()
        {
            ActionEntity ae = new ActionEntity();
            register(ae, "a1");
            // This call happens before the simulation has started a1's agenda, and it is the early
            // call the test checks.
            ae.actionEarly();
        }
        
        @Override
        public void simulationComplete()
        {
            fifo.add(this,"simulation complete");
        }
    }
    
    /**
     * This class is instantiated by TestSimulation.  Its agenda may register
     * a new ActionEntity and invoke that entity's action method before the
     * new entity's agenda has started.
     */
    public class ActionEntity implements ProcessDelegate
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
            // Only a1 registers a further entity; without this check, a2's agenda would register
            // yet another entity, and so on.
            if(!entity.getName().equals("a1")) {
                return;
            }
            ActionEntity ae = new ActionEntity();
            // The Entity returned by register is also passed to setEntity, so ae.entity is set
            // before actionEarly uses it on the next line.
            ae.setEntity(entity.register(ae, "a2"));
            ae.actionEarly();
        }
        
        public void actionEarly()
        {
            entity.actionOccurred(EventReturn.EARLY);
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
            e.printStackTrace();
        }
    }
    
    public enum EventReturn
    {
        TIMED_OUT,
        EARLY,
    };
    
    private FIFO fifo = new FIFO();
    
    public TestEarlyActionMethod(String s)
    {
        super(s);
    }
    
    @Override
    public void setUp()
    {
        TestSimulation ts = new TestSimulation();
        try {
            ts.run();
        } catch(IllegalStateException e) {
            fail("the simulation failed: " + e);
        }
        fifo.dump(System.out);
    }
    
    @Override
    public void tearDown()
    {
        // nothing
    }
    
    public void testEarlyActionMethod()
    {
        // Only the first entry is checked: a1's record from the call made in initialize.
        fifo.resetIndex();
        
        assertTrue("a1 actionEarly called",fifo.entityNameEquals("a1"));
    }
}
