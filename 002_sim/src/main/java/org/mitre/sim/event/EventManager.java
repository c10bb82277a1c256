package org.mitre.sim.event;

import java.util.Set;

/**
 * The executive's queue of events, ordered by their time.
 */
public interface EventManager
{
	public String version();

	/** Removes and returns the earliest event; null when there is none. */
	public Event dequeueNextEvent();

	public void enqueueEvent(Event e);

	public void removeEvent(Event e);

	/** A copy of the queued events. */
	public Set<Event> getEvents();

	/** The time of the earliest event; positive infinity when there is none. */
	public double getNextTime();

	public boolean isEmpty();
}
