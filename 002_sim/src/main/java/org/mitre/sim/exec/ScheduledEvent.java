/*
 * Pairs a reflected method, its arguments and a target process with a time, and reports
 * isLogicalProcess false with getLP giving that target, so a queue consumer can tell it apart from
 * a process queued as itself.
 */
package org.mitre.sim.exec;

import java.lang.reflect.Method;

import org.mitre.sim.event.Event;

/**
* An event that invokes a method for a LogicalProcess at a given time, with the given arguments.
*/
public class ScheduledEvent implements Event
{
    public ScheduledEvent(Method event, double time, LogicalProcess lp, Object[] arguments)
    {
		this.time = time;
		this.event = event;
		this.lp = lp;
		this.arguments = arguments;
	}


    public double time = 0;
    public Method event = null;
    public Object[] arguments = null;

	private LogicalProcess lp = null;

    public double getNextTime()
    {
    	return this.time;
    }

	public LogicalProcess getLP() {
		return lp;
	}

	public boolean isLogicalProcess() {
		return false;
	}

	public String toString()
	{
		return "{" + time + ","
			+ (event == null ? "{null method}" : event.toString()) + ","
			+ (lp == null ? "{null lp}" : lp.toString()) + ","
			+ listArguments() + "}";
	}


	/**
	 * Lists argument class names rather than values: arguments {"x", null} give
	 * "{java.lang.String,null}", an empty array gives "{}", and null gives "{No Arguments}".
	 */
	private String listArguments()
	{
		if (arguments == null)
			return "{No Arguments}";

		String result = "{";
		for (int i=0; i < arguments.length; i++)
		{
			result += (arguments[i] == null ? "null" : arguments[i].getClass().getName()) + ",";
		}
		// drop the trailing comma, if any
		return (arguments.length > 0 ? result.substring(0, result.length() -1) : result) + "}";
	}
}
