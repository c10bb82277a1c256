/*
 * Runs a two-entity simulation in setUp, then checks in testAction the wait results in the order
 * they were added to the shared fifo. InvokedEntity's agenda waits for time and then waits for
 * actions several times. InvokingEntity's agenda moves its own clock forward and calls
 * InvokedEntity's methods at set times. Only the two methods that call actionOccurred can end
 * those waits. Every wait result, the caught-exception note and the simulationComplete note go
 * into the one fifo field, so each assertion depends on the exact order the two agendas produce
 * them.
 */
package org.mitre.sim;

import junit.framework.TestCase;

import org.mitre.sim.test.FIFO;
import org.mitre.sim.test.WaitResultTest;

/**
 * Step through events, verifying that actions are registered
 * when the correct methods are invoked and that the actionOccurred flag works
 * properly.
 */
public class TestActivation extends TestCase
{
    /**
     * Written by both inner delegates and by the simulation; setUp fills it and testAction reads
     * it back entry by entry.
     */
    private FIFO fifo = new FIFO();
    
    public class TestSimulation extends Simulation
    {
        @Override
        public void initialize()
        {
            // Invoked is registered first, and its instance is handed to the invoking delegate so
            // that delegate can call its methods directly.
            InvokedEntity ie = new InvokedEntity();
            register(ie,"Invoked");
            register(new InvokingEntity(ie),"Invoking");
        }
        
        @Override
        public void simulationComplete()
        {
            fifo.add(new WaitResultTest(0.0,"simulation complete",null));
        }
    }
    
    public class InvokedEntity implements ProcessDelegate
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
        }

        @Override
        public void agenda()
        {
            entity.info("Invoked.agenda enter");
            fifo.add(entity.testWaitForTime(1.0));
            // An infinite timeout cannot expire, so this wait can end only when an action method
            // reports actionOccurred; TIME is the value recorded when a wait times out instead.
            fifo.add(entity.testWaitForAction(Double.POSITIVE_INFINITY,ActionReturns.TIME));
            entity.info("Invoked.agenda after 1st waitForAction");
            fifo.add(entity.testWaitForAction(Double.POSITIVE_INFINITY,ActionReturns.TIME));
            entity.info("Invoked.agenda after 2d waitForAction");
            // Starts at 3.0 after the actionReturnSomething call; no action arrives by 4.0, so it
            // times out, and testAction expects the TIME result.
            fifo.add(entity.testWaitForAction(1.0,ActionReturns.TIME));
            entity.info("Invoked.agenda after 3d waitForAction");
            // Runs from 4.0 to 5.0; the actionAction call at 4.5 lands while this is a wait for
            // time, not for an action, and testAction expects no action in this result.
            fifo.add(entity.testWaitForTime(1.0));
            entity.info("Invoked.agenda after waitForTime");
        }
        
        @Override
        public void entityComplete()
        {
            // nothing
        }
        
        /**
         * Reports ACTION through actionOccurred; testAction expects the waitForAction started at
         * 1.0 to end at 2.0 with this value.
         */
        public void actionAction()
        {
            entity.info("actionAction invoked");
            entity.actionOccurred(ActionReturns.ACTION);
        }
        
        /**
         * Reports RETURN_SOMETHING, which ends the second waitForAction at 3.0; the returned
         * string is never used by the caller.
         */
        public String actionReturnSomething()
        {
            entity.info("actionReturnSomething invoked");
            entity.actionOccurred(ActionReturns.RETURN_SOMETHING);
            return "result";
        }
        
        /**
         * Does not call actionOccurred, so the call at 1.5 leaves Invoked's pending waitForAction
         * running; the next Invoked result is still at 2.0.
         */
        public void notAnActionMethod()
        {
            entity.info("notAnActionMethod invoked");
        }
        
        @Override
        public void exceptionHandler(Exception e)
        {
        }
    }
    
    public class InvokingEntity implements ProcessDelegate
    {
        InvokedEntity invoked;
        Entity entity;
        
        public InvokingEntity(InvokedEntity invoked)
        {
            this.invoked = invoked;
        }
        
        @Override
        public void setEntity(Entity entity)
        {
            this.entity = entity;
        }
        
        @Override
        public void initialize()
        {
        }

        @Override
        public void agenda()
        {
            entity.info("Invoking.agenda enter");
            // The result is not added to the fifo, so Invoking's only timed entries are the 2.0
            // advance and the 7.0 advance.
            entity.testWaitForTime(1.5);
            entity.info("Invoking.agenda about to invoke notAnActionMethod");
            invoked.notAnActionMethod();
            fifo.add(entity.testWaitForTime(0.5));
            entity.info("Invoking.agenda about to invoke actionAction");
            invoked.actionAction();
            entity.info("Invoking.agenda after invoke actionAction");
            entity.testWaitForTime(1.0);
            entity.info("Invoking.agenda about to invoke");
            invoked.actionReturnSomething();
            entity.info("Invoking.agenda after invoke");
            entity.testWaitForTime(1.5);
            entity.info("Invoking.agenda before unheeded action");
            // At 4.5 Invoked is inside its last waitForTime (4.0 to 5.0), so no wait picks up this
            // action.
            invoked.actionAction();
            // 4.5 + 2.5 = 7.0, later than the 5.0 at which Invoked's agenda returns.
            fifo.add(entity.testWaitForTime(2.5));
            // testAction expects the catch branch here: an action call at 7.0 to an entity whose
            // agenda has already finished throws, and the note follows the 7.0 entry.
            try {
                entity.info("Invoking.agenda before late invoke");
                invoked.actionAction();
                entity.info("Invoking.agenda after late invoke");
            } catch(Exception e) {
                entity.info("Invoking.agenda caught execp");
                fifo.add(entity,"Exception Thrown");
            }
            entity.info("Invoking.agenda exit");
        }
        
        @Override
        public void entityComplete()
        {
        }
        
        @Override
        public void exceptionHandler(Exception e)
        {
        }
    }
    

        
    public TestActivation(String s)
    {
        super(s);
    }

    @Override
    public void setUp()
    {
        // The simulation runs to its end here, so every entry, including the simulationComplete
        // note, is in the fifo before testAction reads it.
        TestSimulation ts = new TestSimulation();
        ts.run();
        fifo.dump(System.out);
    }

    @Override
    public void tearDown()
    {
        
    }
    
    /**
     * Values passed to actionOccurred and to testWaitForAction; testAction compares the recorded
     * result with them to tell which call ended a wait.
     */
    public enum ActionReturns
    {
        TIME,
        ACTION,
        RETURN_SOMETHING,
    };
    
    public void testAction()
    {
        // Expected order: Invoked 1.0, Invoking 2.0, Invoked 2.0 ACTION, 3.0 RETURN_SOMETHING, 4.0
        // TIME, Invoked 5.0, Invoking 7.0, the exception note, then simulation complete.
        fifo.resetIndex();
        
        assertTrue("1st advance by Invoked",fifo.entityNameEquals("Invoked"));
        assertTrue("1st advance to 1.0",fifo.timeEquals(1.0));

        fifo.next();
        assertTrue("2nd advance by Invoking",fifo.entityNameEquals("Invoking"));
        assertTrue("Invoked should be invoked at 2.0",fifo.timeEquals(2.0));
        fifo.next();
        assertTrue("Invoked should be invoked at 2.0",fifo.timeEquals(2.0));
        assertTrue("An action",fifo.actionOccurred());
        assertTrue("actionAction",fifo.actionEquals(ActionReturns.ACTION));
        
        fifo.next();
        assertTrue("Invoked should be invoked at 3.0",fifo.timeEquals(3.0));
        assertTrue("An action",fifo.actionOccurred());
        assertTrue("actionReturnSomething",fifo.actionEquals(ActionReturns.RETURN_SOMETHING));
        
        fifo.next();
        assertTrue("Invoked should time out at 4.0",fifo.timeEquals(4.0));
        assertFalse("Not an action",fifo.actionOccurred());
        assertTrue("Time-out return",fifo.actionEquals(ActionReturns.TIME));
        
        fifo.next();
        // This entry is Invoked's last waitForTime, ending at 5.0; the action sent at 4.5 did not
        // count.
        assertFalse("Timed out, not activated",fifo.actionOccurred());
        
        fifo.next();
        assertTrue("Invoking reaches 7.0 before completion",fifo.timeEquals(7.0));
        
        fifo.next();
        assertTrue("Exception Thrown", fifo.commentEquals("Exception Thrown"));
        
        fifo.next();
        assertTrue("simulation complete",fifo.commentEquals("simulation complete"));
    }


}
