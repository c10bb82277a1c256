package org.mitre.sim;

import java.util.EventObject;

/**
 * A SimEvent reports a time when a notable modeled event occurs.
 *
 */
public class SimEvent extends EventObject {

	/**
	 * Simulation time at which activity is reported.
	 */
	private double time = 0.0;
	
	/**
	 * Constructs a new SimEvent, denoting time at which it occurs.
	 * @param obj	Object for which this SimEvent is sent.
	 * @param time	Time SimEvent occurred.
	 */
	public SimEvent(Object obj, double time) {
		super(obj);
		// The time is stored as given. PeriodicEntity passes the simulation time at the moment of
		// firing.
		this.time = time;
	}
	
	/**
	 * Returns the time at which the SimEvent occurred.
	 */
	public double getTime() {
		return this.time;
	}
}
