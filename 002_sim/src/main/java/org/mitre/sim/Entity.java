package org.mitre.sim;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

import org.mitre.sim.exec.LogicalProcess;
import org.mitre.sim.exec.LogicalProcessState;

/**
 * A registration for a Simulation, providing,
 * services for a barrier reference.
 */
public final class Entity extends LogicalProcess {

	/**
	 * String identifier (name) for this Entity.
	 */
	private String name=null;

	/**
	 * Number format used for info() method.
	 */
	private static final DecimalFormat infoTimeFormat =
		new DecimalFormat("0.000");

	// private constructor
	private Entity(){
		super();
	}
	/**
	 * Entity constructor; requires a EntityDelegate.
	 * @param theDelegate
	 */
	protected Entity(EntityDelegate theDelegate) {
		super();
		// Each generated name takes the next value of uniqueEntityNumber, so two delegates of the
		// same class still get distinct names.
		name = makeEntityName(theDelegate);
	}

	/**
	 * Entity constructor; requires an EntityDelegate and
	 * name.
	 * @param ed 	Delegate
	 * @param theName	String name for this agent.
	 */
	protected Entity(EntityDelegate ed, String theName) {
		super();
		if (theName == null) {
			name = makeEntityName(ed);
		} else {
			// Leading and trailing blanks are dropped. A name that is empty after trimming falls
			// back to a generated one, the same as null.
			theName = theName.trim();
			if (theName.length()> 0) {
				name=theName;
			} else {
				name = makeEntityName(ed);
			}
		}
	}

	/**
	 * Makes a string name for a new Entity by truncating package
	 * from the class name of the delegate and appending [-n] where
	 * n is a unique integer for this Entity.
	 * @param theDelegate 	EntityDelegate
	 * @return 				String
	 */
	private String makeEntityName(EntityDelegate theDelegate) {
		String clazz = theDelegate.getClass().getName();
		// The post-increment uses the current counter value, then advances it. For example,
		// delegate class org.mitre.sim.PeriodicEntity with the counter at 3 gives
		// "PeriodicEntity-3". A class in the default package has no dot, so lastIndexOf returns -1
		// and the full name is kept.
		return clazz.substring(clazz.lastIndexOf(".")+1, clazz.length()) + "-" + (uniqueEntityNumber++);
	}

	/**
	 * Returns the name of this Entity.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Returns the Delegate bound to this agent.
	 * @returns EntityDelegate
	 */
	public EntityDelegate getDelegate() {
		return super.getDelegate();
	}

	/**
	 * Register the delegate for this agent. Updates an internal count for
	 * uniquely naming agents and does all synchronization required.
	 *
	 * @param ed EntityDelegate for this agent.
	 * @return the Entity for the newly registered Delegate.
	 */
	public final Entity register(EntityDelegate ed) {
		Entity e = new Entity(ed);
		// The new Entity shares this Entity's executive and is bound before the delegate receives
		// it, so the delegate never holds an entity without an executive.
		e.setExecutive(exec, ed);		// register new with executive
		ed.setEntity(e);				// register back to delegate
		return e;

	}

	/**
	 * Register the delegate for this agent. Updates an internal count for
	 * uniquely naming agents and does all synchronization required.
	 *
	 * @param ed EntityDelegate for this agent.
	 * @return the Entity for the newly registered Delegate.
	 */
	public final Entity register(EntityDelegate ed, String theName) {
		Entity e = new Entity(ed, theName);
		e.setExecutive(exec, ed);		// register new with executive
		ed.setEntity(e);				// register back to delegate
		return e;
	}

	/**
	 * Stops simulation.
	 */
	public final void stopSimulation() {
		getExec().stopSimulation(this);
	}

	/**
	 * Convenience method to get simulation time now from agent level.
	 * Returns the global simulation's current time.
	 * Returns zero instead of an exception if executive is not bound.
	 *
	 * @return current simulation time.
	 */
	public final double getTimeNow() {
		// Only this accessor guards against a missing executive. The other calls on getExec()
		// throw NullPointerException when none is bound.
		return (getExec()==null) ? 0.0 : getExec().getTimeNow();
	}

	/**
	 * Returns the global simulation's time last.
	 * See Executive for a description of time last and time next.
	 *
	 * @return simulation's time last
	 */
	public final double getTimeLast() {
		return getExec().getTimeLast();
	}

	/**
	 * Sets the global simulation's time last.
	 * See Executive for a description of time last and time next.
	 *
	 * @param t 	Simulation's time last
	 */
	public final void setTimeLast(double t) {
		getExec().setTimeLast(t, this);
	}

	/**
	 * Delegate calls this when an event-based blocking action
	 * occurs.
	 *
	 * @param returnToken	The token value to fetch when the
	 *						time-based wait expires.
	 * @throws IllegalStateException 	If agent's state is not indicated.
	 * @see Executive#actionOccurred(LogicalProcess,Enum)
	 */

	public final void actionOccurred(Enum<?> returnToken)
	throws IllegalStateException{
		getExec().actionOccurred(this, returnToken);
	}

	/**
	 * Returns true if Entity's state is not DORMANT or COMPLETE
	 * and false otherwise.
	 *
	 * @param target 	Entity to test for aliveness.
	 * @return boolean	Whether Entity is alive or not.
	 */
	public final boolean entityIsAlive(Entity target) {
		// Null, DORMANT and COMPLETE count as not alive; every other state counts as alive.
		if (target == null) {
			return false;
		} else if (target.stateEquals(LogicalProcessState.DORMANT) ||
			target.stateEquals(LogicalProcessState.COMPLETE)) {
				return false;
		} else {
			return true;
		}
	}

	/**
	 * Conveniency method for objects who know about their entities to send
	 * an informational message to output identified with this agent.
	 *
	 * <pre>
	 * Message is printed thus:
	 * &lt;time&gt; &lt;agent's name&gt; &lt;message&gt;
	 * </pre>
	 * @param message 	String info. message
	 */
	public final void info(String message) {
		// Time is printed with three decimals, so 3.4 prints as "3.400". Before an executive is
		// bound it prints "0.000".
		System.out.println(
			infoTimeFormat.format(getTimeNow()) + " " +
			getName() + " " +
			message);
	}

	/**
	 * Conveniency method for objects who know about their entities to send
	 * an informational message to a provided print stream, identified with this agent.
	 *
	 * <pre>
	 * Message is printed thus:
	 * &lt;time&gt; &lt;agent's name&gt; &lt;message&gt;
	 * </pre>
	 * @param message 	String info. message
	 */
	public final void info(String message, PrintStream out) {
		out.println(
			infoTimeFormat.format(getTimeNow())+ " " +
			getName() + " " +
			message);
	}

	/**
	 * Returns a formatted string for this entity, its state and its
	 * simulation time.
	 * @return String
	 */
	public String toString() {
		// Unlike info(), the time here is not formatted.
		return "{"+getName() + "," + getState().toString() + "," + getTimeNow()+"}";
	}

// events

	/**
	 * Delegate call to wait for time.
	 * @see Executive#waitForTime(double,LogicalProcess)
	 */
	public void waitForTime(double delay) {
		getExec().waitForTime(delay, this);
	}

	/**
	 * Service delegate request to wait-for-time.
	 * @see Executive#testWaitForTime(double,LogicalProcess)
	 */
	public WaitResult testWaitForTime(double delay) {
		return getExec().testWaitForTime(delay, this);
	}

	/**
	 * Delegate call to wait for action.
	 * @see Executive#waitForEvent(double,Enum,LogicalProcess)
	 */
	public Enum<?> waitForAction(double backStop, Enum<?> returnOnTimeToken) {
		return getExec().waitForEvent(backStop, returnOnTimeToken, this);
	}

	/**
	 * Service delegate request to wait-for-event.
	 * @see Executive#testWaitForEvent(double,Enum,LogicalProcess)
	 */
	public WaitResult testWaitForAction(double backStop,
		Enum<?> returnOnTimeToken) {
		return getExec().testWaitForEvent(backStop,returnOnTimeToken, this);
	}

	/**
	 * Agent call schedule.
	 * @see Executive#schedule(Method,double,LogicalProcess,Object[])
	 */
	public void schedule(String methodName, double eventDelay, Object... arguments)
	throws IllegalArgumentException {
		// With no extra arguments Java passes an empty array, so the lookup is for a public
		// no-argument method, as in schedule("fireSimEvent", 1.7).
		scheduleMethod(methodName,eventDelay,arguments);
	}

	private void scheduleMethod(String methodName, double eventDelay, Object[] arguments) {
		Method theEvent = null;
		// The name check ignores arguments, so no overload of agenda can be scheduled. A delay of
		// zero is accepted.
		if (methodName.equals("agenda")) {	// cannot schedule agenda
			throw new IllegalArgumentException("The agenda may not be scheduled");
		} else if (eventDelay < 0) {		 // events do not pass back in time
			throw new IllegalArgumentException("Events may not be scheduled with negative delay: " + eventDelay);
		}
		// construct array of argument types to pass as arg to Class.getMethod()
		Class<?>[] argumentTypes = null;
		if (arguments != null) {
			argumentTypes = new Class<?>[arguments.length];
			for (int i=0;i<arguments.length;i++) {
				// Lookup uses each argument's runtime class, and getMethod needs exact parameter
				// types, so an Integer argument will not match a method declared with int or
				// Number. A null argument throws NullPointerException here.
				argumentTypes[i] = arguments[i].getClass();
			}
		}
		try {
			// Assumes event (Method) exists as public method on delegate
			theEvent = delegate.getClass().getMethod(methodName, argumentTypes);
		} catch (NoSuchMethodException e) {
			String message = "Method "+methodName+listArguments(argumentTypes)+
			" not found on "+delegate.getClass().toString();
			// The caught exception is not attached as the cause.
			throw new IllegalArgumentException(message);
		}
		getExec().schedule(theEvent, eventDelay, this, arguments);
	}

	/**
	 * Returns a string of arguments, including parentheses, in
	 * method's argument order.
	 * @param argumentTypes
	 * @return comma-separated argument type names in parentheses
	 */
	private String listArguments(Class<?>[] argumentTypes) {
		// A null array and an empty array both yield "()".
		if (argumentTypes == null) {
			return "()";
		}
		String result = "(";
		for (int i=0; i<argumentTypes.length; i++) {
			result = result + argumentTypes[i].getName() + ",";
		}
		if (argumentTypes.length == 0) {
			return result + ")";
		}
		// Drops the trailing comma, so {Integer, String} gives
		// "(java.lang.Integer,java.lang.String)".
		return result.substring(0,result.length()-1) + ")";
	}
}
