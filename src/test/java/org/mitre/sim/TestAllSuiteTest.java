package org.mitre.sim;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestSuite;

import org.junit.runner.RunWith;
import org.junit.runners.AllTests;

/** Runs 002's own suite TestAll with the default event manager and again with the other one. */
@RunWith(AllTests.class)
public class TestAllSuiteTest
{
	static final String KEY = "org.mitre.sim.event.EventManager.class";

	public static Test suite()
	{
		TestSuite suite = new TestSuite("TestAll under both event managers");
		suite.addTest(TestAll.suite());
		suite.addTest(new TestSetup(TestAll.suite())
		{
			protected void setUp()
			{
				System.setProperty(KEY, "org.mitre.sim.event.hashSet.HashSetImpl");
			}

			protected void tearDown()
			{
				System.clearProperty(KEY);
			}
		});
		return suite;
	}
}
