/*
 * Buckets pending events by their next time in a sorted map, with each bucket a list in arrival
 * order, so the earliest event is the head of the first bucket. Enqueue, dequeue and remove all
 * keep the rule that no empty bucket stays in the map, which lets getNextTime and isEmpty treat
 * any key still present as holding at least one event.
 */
package org.mitre.sim.event.treeMap;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;

import org.mitre.sim.event.Event;
import org.mitre.sim.event.EventManager;

public class TreeMapImpl implements EventManager
{
	private TreeMap<Double, LinkedList<Event>> db = new TreeMap<Double, LinkedList<Event>>();

	public String version()
	{
		return "TreeMap 1.1";
	}

	public synchronized Event dequeueNextEvent()
	{
		if (db.size() > 0) {
	        Double keyVal = db.firstKey();
	        LinkedList<Event> resultList = db.get(keyVal);

	        if (resultList == null)
	        	return null;
	        // Equal-time events leave first in, first out: enqueueing A at 3, B at 1 and C at 3
	        // dequeues B, then A, then C.
	        Event result = resultList.removeFirst();

	        if (resultList.size() == 0)
	        	db.remove(keyVal);

	        return result;
		}
		return null;
	}

	public synchronized void enqueueEvent(Event e)
	{
		Double keyVal = new Double(e.getNextTime());
        LinkedList<Event> resultList = db.get(keyVal);

        if (resultList == null)
        {
        	// create a list for the event
        	resultList = new LinkedList<Event>();
            resultList.addLast(e);

            db.put(keyVal, resultList);
        }
        else
        {
            // put the event in the already-existing list
        	resultList.addLast(e);
        }
	}

	public synchronized void removeEvent(Event e)
	{
		// The bucket is found by the time the event reports now, so the event must still report
		// the time it was enqueued with, or no bucket matches and nothing is removed.
		Double keyVal = new Double(e.getNextTime());
        LinkedList<Event> resultList = db.get(keyVal);

        if (resultList != null)
        {
            resultList.remove(e);
            if (resultList.size() == 0)
            	db.remove(keyVal);
        }
	}

	public synchronized Set<Event> getEvents()
    {
		// first grab all the LinkedLists
		Set<LinkedList<Event>> allLists = new HashSet<LinkedList<Event>>(db.values());
		// Events from every bucket are merged into a new set, so an event present in several
		// buckets appears only once.
		Set<Event> result = new HashSet<Event>();
		for (LinkedList<Event> list : allLists)
		{
			result.addAll(list);
		}
		return result;
    }

	public synchronized double getNextTime()
	{
		if (db.size() > 0)
		{
			Double keyVal = db.firstKey();
	        LinkedList<Event> resultList = db.get(keyVal);
			if (resultList != null)
			{
				Event result = resultList.get(0);
				if (result != null)
					return result.getNextTime();
			}
		}
		return Double.POSITIVE_INFINITY;
	}

	public synchronized boolean isEmpty()
	{
		if (db.size() > 0)
		{
			Double keyVal = db.firstKey();
	        LinkedList<Event> resultList = db.get(keyVal);
			if (resultList != null)
			{
				Event result = resultList.get(0);
				if (result != null)
					return false;
			}
		}
		return true;
	}
}
