package org.mitre.sim.exec;

/**
 * The states an LP can be in
 *	ACTIVE - running with attached Flow
 *	READY - waiting to run
 *	WAITING_FOR_TIME - waiting for a specific time
 	(or take a turn from an agenda, if present)
 *	WAITING_FOR_EVENT - waiting for a specific time or a certain token to come through the Exec
 *	DORMANT - not running at all - there is no flow
 *	COMPLETE - execution complete (and exited cleanly)
 */
public enum LogicalProcessState
{
	/**
	 * LogicalProcess starts in DORMANT, and isRunning treats all but DORMANT and COMPLETE as
	 * running.
	 */
	ACTIVE,
	READY,
	WAITING_FOR_TIME,
	WAITING_FOR_EVENT,
	DORMANT,
	COMPLETE
}
