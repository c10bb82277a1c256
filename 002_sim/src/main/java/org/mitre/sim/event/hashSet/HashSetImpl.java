/*
 * Keeps pending events in an unordered set and finds the earliest by scanning every entry, so
 * dequeueNextEvent and getNextTime take time linear in the queue size, while enqueue and remove
 * are plain set operations.
 */
package org.mitre.sim.event.hashSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.mitre.sim.event.Event;
import org.mitre.sim.event.EventManager;

public class HashSetImpl implements EventManager
{
	private HashSet<Event> db= new HashSet<Event>();

	public String version()
    {
    	return "HashSet 1.1";
      }

    public synchronized Event dequeueNextEvent()
    {
		Event result = null;
		double smallestTime = Double.POSITIVE_INFINITY;

		Iterator<Event> i = db.iterator();
		while (i.hasNext())
		{
			Event nextEvent = i.next();
			// Strict less-than keeps the first equal-time event met in iteration order, which a
			// HashSet does not define; with times 5, 2, 2 either event at 2 may be returned.
			if (nextEvent.getNextTime() < smallestTime)
			{
				smallestTime = nextEvent.getNextTime();
				result = nextEvent;
			}
		}

		// On an empty set result stays null, so nothing is removed and null is returned.
		db.remove(result);
		return result;
    }

    public synchronized void enqueueEvent(Event e)
    {
		db.add(e);
    }

    public synchronized void removeEvent(Event e)
    {
		db.remove(e);
    }

    public synchronized Set<Event> getEvents()
    {
		// intentionally return a clone
		return new HashSet<Event>(db);
    }

    public synchronized double getNextTime()
    {
    	Event result = null;
		double smallestTime = Double.POSITIVE_INFINITY;

		Iterator<Event> i = db.iterator();
		while (i.hasNext())
		{
			Event nextEvent = i.next();
			if (nextEvent.getNextTime() < smallestTime)
			{
				smallestTime = nextEvent.getNextTime();
				result = nextEvent;
			}
		}

		if (result != null)
			return result.getNextTime();

		return Double.POSITIVE_INFINITY;
	}

	public boolean isEmpty()
	{
		return db.isEmpty();
	}
}
