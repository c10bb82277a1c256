package org.mitre.sim.exec;

import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Set;

import org.mitre.sim.SimEventListener;
import org.mitre.sim.Simulation;
import org.mitre.sim.WaitResult;
import org.mitre.sim.event.EventManager;
import org.mitre.sim.flow.Flow;

/**
 * LogicalProcess.setExecutive calls registerLogicalProcess, and LogicalProcess.run passes the LP
 * itself to runLogicalProcess.
 */
public interface Executive
{
    public String version();

    abstract public void startSimulation();
    abstract public void stopSimulation(LogicalProcess process);

    abstract public void registerLogicalProcess(LogicalProcess lp);
    abstract public void runLogicalProcess(LogicalProcess lp);

    abstract public void actionOccurred(LogicalProcess lp, Enum<?> tok) throws IllegalStateException;

    abstract public double getTimeNow();

    abstract public void setTimeLast(double t, LogicalProcess lp);

    abstract public void setTimeLast(double t);

    abstract public double getTimeLast();

    abstract public void setPace(long p);

    abstract public long getPace();

    abstract public void waitForTime(double timeLimit, LogicalProcess lp);

    abstract public WaitResult testWaitForTime(double timeLimit, LogicalProcess lp);

    abstract public Enum<?> waitForEvent(double timeLimit, Enum<?> token, LogicalProcess lp);

    /**
    * This should be called when a condition for waitForEvent is coming from non-event driven code
    */
    abstract public WaitResult testWaitForEvent(double timeLimit, Enum<?> token, LogicalProcess lp);

    abstract public void setFlow(Flow f);

    abstract public void setEventManager(EventManager em);

    /**
    * Process executive-specific properties
    */
    abstract public void setProperties(Properties props);

    abstract public Set<LogicalProcess> getLogicalProcesses();

    /**
     * The parameters mirror the ScheduledEvent constructor: method, time, target LP and argument
     * array.
     */
    abstract public void schedule(Method m, double time, LogicalProcess lp, Object[] arguments);

	/**
	 * This should be called when the value for the condition that the LP is waiting on may have just changed.
	 */
	abstract public void conditionMayHaveChanged(Object condition);

	/**
	 * This should be called to provide the executive a reference to the simulation.
	 */
	abstract public void setSimulation(Simulation sim);

	public abstract void pauseExecutive();

	public abstract void resumeExecutive();

	public abstract void pauseAfter(double secondsWallClockTime, SimEventListener pauser);

	/**
	 * Listeners for entity initialized and completed notifications are added on the returned
	 * object.
	 */
	abstract public EntityEventSupport getEntityEventSupport();
}
