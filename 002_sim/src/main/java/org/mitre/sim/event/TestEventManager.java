/*
 * Runs the same checks on HashSetImpl and TreeMapImpl through the EventManager interface, with new
 * managers for each test so that no state carries over. TimedEvent is a minimal Event with a fixed
 * time and no LP. First-in first-out order among equal times is checked only for TreeMapImpl.
 */
package org.mitre.sim.event;

import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.mitre.sim.event.hashSet.HashSetImpl;
import org.mitre.sim.event.treeMap.TreeMapImpl;
import org.mitre.sim.exec.LogicalProcess;

/**
 * The EventManager implementations: time order, removal, copies and the empty queue.
 */
public class TestEventManager extends TestCase
{
	/** An event at a fixed time. */
	static class TimedEvent implements Event
	{
		final double time;

		TimedEvent(double time)
		{
			this.time = time;
		}

		public double getNextTime()
		{
			return time;
		}

		public LogicalProcess getLP()
		{
			return null;
		}

		public boolean isLogicalProcess()
		{
			return false;
		}
	}

	public TestEventManager(String name)
	{
		super(name);
	}

	private List<EventManager> managers()
	{
		return Arrays.asList(new EventManager[] {new HashSetImpl(), new TreeMapImpl()});
	}

	public void testTimeOrder()
	{
		for (EventManager em : managers())
		{
			// These are enqueued out of order, so dequeue must return 0.5, 1.0, 2.0, 3.0, that is
			// indexes 3, 1, 2, 0.
			TimedEvent[] e = {new TimedEvent(3.0), new TimedEvent(1.0), new TimedEvent(2.0), new TimedEvent(0.5)};
			for (TimedEvent te : e)
				em.enqueueEvent(te);
			// The version string names the manager that failed, and a delta of 0.0 demands the
			// exact time.
			assertEquals(em.version(), 0.5, em.getNextTime(), 0.0);
			assertSame(em.version(), e[3], em.dequeueNextEvent());
			assertSame(em.version(), e[1], em.dequeueNextEvent());
			assertSame(em.version(), e[2], em.dequeueNextEvent());
			assertSame(em.version(), e[0], em.dequeueNextEvent());
			assertTrue(em.version(), em.isEmpty());
		}
	}

	public void testEqualTimesFirstInFirstOutInTreeMap()
	{
		EventManager em = new TreeMapImpl();
		TimedEvent a = new TimedEvent(1.0), b = new TimedEvent(1.0), c = new TimedEvent(1.0);
		em.enqueueEvent(a);
		em.enqueueEvent(b);
		em.enqueueEvent(c);
		assertSame(a, em.dequeueNextEvent());
		assertSame(b, em.dequeueNextEvent());
		assertSame(c, em.dequeueNextEvent());
	}

	public void testRemoveAndCopies()
	{
		for (EventManager em : managers())
		{
			TimedEvent a = new TimedEvent(1.0), b = new TimedEvent(2.0);
			em.enqueueEvent(a);
			em.enqueueEvent(b);
			em.removeEvent(a);
			assertEquals(em.version(), 1, em.getEvents().size());
			// getEvents returns a copy, so clearing it must leave the queue untouched, with b
			// still due at 2.0.
			em.getEvents().clear();
			assertEquals(em.version(), 2.0, em.getNextTime(), 0.0);
			assertSame(em.version(), b, em.dequeueNextEvent());
		}
	}

	public void testEmpty()
	{
		for (EventManager em : managers())
		{
			assertTrue(em.version(), em.isEmpty());
			assertNull(em.version(), em.dequeueNextEvent());
			// An empty queue reports positive infinity, so any time limit compares as earlier than
			// the next event.
			assertEquals(em.version(), Double.POSITIVE_INFINITY, em.getNextTime(), 0.0);
		}
	}
}
