/*
 * Base for a simulated entity that is both Runnable and an Event whose time is nextTime, so an
 * EventManager can queue it directly. setExecutive must come before run, since run hands this
 * process to the executive; setExecutive also registers the process. Lifecycle calls such as
 * initialize, agenda, entityComplete and exceptionHandler forward to the EntityDelegate, while
 * state, return tokens and the scheduled-event count are kept here for the executive to read and
 * update.
 */
package org.mitre.sim.exec;

import org.mitre.sim.EntityDelegate;
import org.mitre.sim.ProcessDelegate;
import org.mitre.sim.event.Event;
import org.mitre.sim.flow.Flow;

public abstract class LogicalProcess implements Runnable, Event
{
	private Flow.FlowState flowState = null;

	protected Executive exec = null;

	protected EntityDelegate delegate;

	private LogicalProcessState state = LogicalProcessState.DORMANT;

	private Enum<?> returnOnTimeToken;
	private Enum<?> returnToken;
	private boolean wasActivated = false;

	/**
	 * Starts at zero, so a process queued before any setNextTime sorts at time 0.
	 */
	private double nextTime = 0;
	/**
	 * Changed only by the increment and decrement methods; after two increments and one decrement
	 * hasScheduledEvents reports true, and after a second decrement it reports false.
	 */
	private int activeScheduledEvents = 0;

	public boolean entityCompleteInvoked = false;

	protected boolean hasAgenda = false;

  /**
   * Do not count on entity numbers being persistent between simulations
   */
  protected static int uniqueEntityNumber;

	protected LogicalProcess()
	{
	}

	/**
	 * Must be called before a new simulation is run
	 */
	public static final void resetEntityNumber()
	{
		uniqueEntityNumber = 1;
	}

    /**
     * Hands this LP to its executive to be run
     */
	public final void run()
	{
		exec.runLogicalProcess(this);
	}


	/**
	 * Attaches the executive and delegate to this LP and registers it with the executive
	 */
	public final void setExecutive(Executive e, EntityDelegate delegate)
	{
		exec = e;
		this.delegate = delegate;
		exec.registerLogicalProcess(this);
	}


	public final void setState(LogicalProcessState s)
	{
		state = s;
	}


	public final void setNextTime(double t)
	{
		nextTime = t;
	}


	public final LogicalProcessState getState()
	{
		return state;
	}


	public final double getNextTime()
	{
		return nextTime;
	}


	public LogicalProcess getLP()
	{
		return this;
	}


	public boolean isLogicalProcess()
	{
		return true;
	}

	public EntityDelegate getDelegate() {
		return delegate;
	}


	public final boolean stateEquals(LogicalProcessState s)
	{
		if (state == s)
			return true;
		return false;
	}


	/**
	 * returns the Exec this LP is attached to.
	 */
	public final Executive getExec()
	{
		return exec;
	}


	public final void setWasActivated(boolean a)
	{
		wasActivated = a;
	}


	public final boolean wasActivated()
	{
		return wasActivated;
	}


  	public Enum<?> getReturnOnTimeToken()
  	{
  		return returnOnTimeToken;
  	}


  	public void setReturnOnTimeToken(Enum<?> returnOnTimeToken)
  	{
  		this.returnOnTimeToken = returnOnTimeToken;
  	}


  	public Enum<?> getReturnToken()
  	{
  		return returnToken;
  	}


  	public void setReturnToken(Enum<?> returnToken)
  	{
  		this.returnToken = returnToken;
  	}


	public final boolean isWaiting()
	{
		if ((state == LogicalProcessState.WAITING_FOR_TIME) ||
		    (state == LogicalProcessState.WAITING_FOR_EVENT))
			return true;
		return false;
	}


	public final boolean isRunning()
	{
		// Every state other than DORMANT and COMPLETE counts as running, so READY and both waiting
		// states count as well as ACTIVE.
		if ((state != LogicalProcessState.DORMANT) &&
		    (state != LogicalProcessState.COMPLETE))
			return true;
		return false;
	}


	/**
	 * The answer comes from the delegate's runtime class, so the delegate must already be set
	 * through setExecutive before this is called.
	 */
	public final boolean hasAgenda()
	{
		/* determined from the type of the delegate */
		return ProcessDelegate.class.isAssignableFrom(delegate.getClass());
	}


	public final void setHasAgenda()
	{
		hasAgenda = true;
	}


	public final void incrementScheduledEventCount()
	{
		activeScheduledEvents++;
	}


	public final void decrementScheduledEventCount()
	{
		activeScheduledEvents--;
	}


	public final boolean hasScheduledEvents()
	{
		if (activeScheduledEvents > 0)
			return true;
		return false;
	}


	abstract public String getName();

	public void initialize()
	{
		delegate.initialize();
	}


	/**
	 * Casts the delegate, so it is only valid when hasAgenda returns true; any other delegate
	 * raises ClassCastException.
	 */
	public void agenda()
	{
		((ProcessDelegate)delegate).agenda();
	}


	public void entityComplete()
	{
		delegate.entityComplete();
	}


	public void exceptionHandler(Exception ex)
	{
		delegate.exceptionHandler(ex);
	}


	public final void setFlowState(Flow.FlowState fs)
	{
		flowState = fs;
	}


	public final Flow.FlowState getFlowState()
	{
		return flowState;
	}

}
