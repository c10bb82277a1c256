/*
 * Gathers the simulator's JUnit 3 test classes into one suite, built by the static suite() method,
 * so a runner can execute them all together.
 */
package org.mitre.sim;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.mitre.sim.event.TestEventManager;

public class TestAll extends TestSuite
{
    /**
     * JUnit 3 runners find this public static suite() method by reflection; each addTestSuite call
     * adds every public test method of the named TestCase class.
     */
    public static Test suite()
    {
        TestSuite suite = new TestSuite();

        // The runner visits classes in the order they are added here; a new test class runs from
        // this suite only if a line for it is added.
        suite.addTestSuite(TestInitialTime.class);
        suite.addTestSuite(TestTimeAdvance.class);
        suite.addTestSuite(TestTimeLast.class);
        suite.addTestSuite(TestActivation.class);
        suite.addTestSuite(TestPeriodic.class);
        suite.addTestSuite(Test2Periodics.class);
        suite.addTestSuite(TestMiscellaneous.class);
        suite.addTestSuite(TestEntityInitialization.class);
        suite.addTestSuite(TestStopSimulation.class);
        suite.addTestSuite(TestSchedEventOne.class);
        suite.addTestSuite(TestSchedEventTwo.class);
        suite.addTestSuite(TestSchedEventThree.class);
        suite.addTestSuite(TestSchedEventFour.class);
        suite.addTestSuite(TestWakeDead.class);
        suite.addTestSuite(TestEntityName.class);
        suite.addTestSuite(TestForAgenda.class);
        suite.addTestSuite(TestWrongProcess.class);
        suite.addTestSuite(TestLateRegistration.class);
        suite.addTestSuite(TestScheduledComplete.class);
        suite.addTestSuite(TestScheduledTimeLast.class);
        suite.addTestSuite(TestMixedViews.class);
        suite.addTestSuite(TestScheduledStopSim.class);
        suite.addTestSuite(TestTimeLastInPast.class);
        suite.addTestSuite(TestEarlyActionMethod.class);
        suite.addTestSuite(TestWaitingForTheEnd.class);
        suite.addTestSuite(TestSetPace.class);
        suite.addTestSuite(TestEventManager.class);

        return suite;
    }
}
