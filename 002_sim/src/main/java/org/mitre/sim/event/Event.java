package org.mitre.sim.event;

import org.mitre.sim.exec.LogicalProcess;

/**
 * Something an EventManager queues by time: a LogicalProcess waiting for its turn, or a
 * ScheduledEvent of one.
 */
public interface Event
{
	/** The simulation time at which this event is due. */
	public double getNextTime();

	/** The LogicalProcess itself, or the one a scheduled event belongs to. */
	public LogicalProcess getLP();

	/** True for a LogicalProcess, false for a scheduled event. */
	public boolean isLogicalProcess();
}
