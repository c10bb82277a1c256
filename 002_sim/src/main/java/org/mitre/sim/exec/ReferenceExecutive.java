package org.mitre.sim.exec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.mitre.sim.Entity;
import org.mitre.sim.EntityEvent;
import org.mitre.sim.SimEvent;
import org.mitre.sim.SimEventListener;
import org.mitre.sim.Simulation;
import org.mitre.sim.WaitResult;
import org.mitre.sim.api3.flow.threads.EndOfSimulation;
import org.mitre.sim.event.Event;
import org.mitre.sim.event.EventManager;
import org.mitre.sim.flow.Flow;

/**
 * Executive of the delegate API. One EventManager queue holds both the LogicalProcesses that
 * wait for their turn and the ScheduledEvents; the main loop takes the earliest and runs it.
 * <p>
 * A registered LP stays DORMANT until the next pass of the main loop, which runs the delegate's
 * initialize and, for a ProcessDelegate, queues its agenda at the present time. The
 * delegate's entityComplete runs once: when the agenda (or, without one, initialize) is done and
 * no scheduled event of the LP is pending, else after its last pending event, else at the end
 * of the run.
 */
public class ReferenceExecutive implements Executive
{
	private double timeNow = 0d;
	private double timeLast = Double.POSITIVE_INFINITY;
	private long pace = 0L;
	private boolean continueSimulation = true;
	private boolean paused = false;
	private long pauseTime = Long.MAX_VALUE;
	private SimEventListener pauser = null;
	/** Memory set aside, freed when memory runs out so that the run can still end. */
	private byte[] reserve = new byte[128 * 1024];

	private EventManager events = null;
	private Flow flow = null;
	@SuppressWarnings("unused")
	private Properties properties = null;
	private Simulation simulation = null;
	private final EntityEventSupport entityEventSupport = new EntityEventSupport();

	/** The registered LPs that have not completed. */
	private final Set<LogicalProcess> lps = new LinkedHashSet<LogicalProcess>();
	/** LPs registered and not yet initialized, in the order of registration. */
	private final List<LogicalProcess> dormant = new ArrayList<LogicalProcess>();
	/** LPs whose agenda (or initialize, without one) is done and that have not completed. */
	private final Set<LogicalProcess> finished = Collections.synchronizedSet(new HashSet<LogicalProcess>());

	public String version()
	{
		return "Reference Executive 1.0";
	}

	public void startSimulation()
	{
		long lastRealTime = System.currentTimeMillis();
		try
		{
			while (continueSimulation)
			{
				awaitResume();
				initializeDormantLPs();
				double nextTime = events.getNextTime();
				if (nextTime > timeLast && !events.isEmpty())
				{
					// Nothing later than timeLast runs; the clock ends at it.
					timeNow = timeLast;
					break;
				}
				Event next = events.dequeueNextEvent();
				if (next == null)
					break;
				if (pace > 0 && next.getNextTime() > timeNow)
				{
					long due = lastRealTime + (long) ((next.getNextTime() - timeNow) * pace);
					sleep(due - System.currentTimeMillis());
					lastRealTime = System.currentTimeMillis();
				}
				timeNow = Math.max(timeNow, next.getNextTime());
				if (next.isLogicalProcess())
					executeLP(next.getLP());
				else
					executeScheduledEvent((ScheduledEvent) next);
			}
		}
		catch (OutOfMemoryError oom)
		{
			// memory ran out: the run ends here
			reserve = null;
		}
		stopLPs();
	}

	/**
	 * Every LP registered since the last pass is initialized, in the order of registration,
	 * before any agenda runs; one with an agenda is then queued at the present time.
	 */
	private void initializeDormantLPs()
	{
		LogicalProcess lp;
		while ((lp = nextDormant()) != null)
		{
			lp.setState(LogicalProcessState.READY);
			try
			{
				lp.initialize();
			}
			catch (Exception e)
			{
				handle(lp, e);
			}
			entityEventSupport.fireEntityEvent(lp, EntityEvent.INITIALIZED);
			if (lp.hasAgenda())
			{
				flow.elaborate(lp);
				lp.setNextTime(timeNow);
				events.enqueueEvent(lp);
			}
			else
			{
				finished.add(lp);
				completeIfDone(lp);
			}
		}
	}

	private LogicalProcess nextDormant()
	{
		synchronized (dormant)
		{
			return dormant.isEmpty() ? null : dormant.remove(0);
		}
	}

	private void executeLP(LogicalProcess lp)
	{
		lp.setState(LogicalProcessState.ACTIVE);
		flow.yieldToLP(lp);
		completeIfDone(lp);
	}

	private void executeScheduledEvent(ScheduledEvent se)
	{
		LogicalProcess lp = se.getLP();
		try
		{
			se.event.invoke(lp.getDelegate(), se.arguments);
		}
		catch (InvocationTargetException e)
		{
			handle(lp, e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException("Invocation of method " + se.event + " on "
				+ lp.getDelegate().getClass() + " failed.");
		}
		lp.decrementScheduledEventCount();
		completeIfDone(lp);
	}

	private void completeIfDone(LogicalProcess lp)
	{
		if (finished.contains(lp) && !lp.hasScheduledEvents())
			complete(lp);
	}

	private void complete(LogicalProcess lp)
	{
		if (lp.entityCompleteInvoked)
			return;
		lp.entityCompleteInvoked = true;
		try
		{
			lp.entityComplete();
		}
		catch (Exception e)
		{
			handle(lp, e);
		}
		entityEventSupport.fireEntityEvent(lp, EntityEvent.COMPLETED);
		lp.setState(LogicalProcessState.COMPLETE);
		finished.remove(lp);
		synchronized (lps)
		{
			lps.remove(lp);
		}
	}

	/**
	 * At the end of the run every LP not yet complete is ended, then completes. This allocates
	 * next to nothing, so it works when memory has run out, and frees what each LP held.
	 */
	private void stopLPs()
	{
		LogicalProcess lp;
		while ((lp = anyLP()) != null)
		{
			flow.terminateLP(lp);
			complete(lp);
		}
	}

	private LogicalProcess anyLP()
	{
		synchronized (lps)
		{
			return lps.isEmpty() ? null : lps.iterator().next();
		}
	}

	private static void handle(LogicalProcess lp, Exception e)
	{
		try
		{
			lp.exceptionHandler(e);
		}
		catch (Exception ignored)
		{
			// the error protocol itself is broken
		}
	}

	private static void sleep(long period)
	{
		if (period > 0)
		{
			try
			{
				Thread.sleep(period);
			}
			catch (InterruptedException ie)
			{
			}
		}
	}

	/** LP side: runs the agenda in the LP's own thread of control. */
	public void runLogicalProcess(LogicalProcess lp)
	{
		try
		{
			flow.elaborated(lp);
			lp.agenda();
		}
		catch (EndOfSimulation eos)
		{
			// stopped at the end of the run
		}
		catch (OutOfMemoryError oom)
		{
			// memory ran out: the run ends
			reserve = null;
			continueSimulation = false;
		}
		catch (Exception e)
		{
			handle(lp, e);
		}
		finally
		{
			try
			{
				finished.add(lp);
			}
			finally
			{
				flow.terminateSelf(lp);
			}
		}
	}

	public void registerLogicalProcess(LogicalProcess lp)
	{
		lp.setNextTime(timeNow);
		synchronized (lps)
		{
			lps.add(lp);
		}
		synchronized (dormant)
		{
			dormant.add(lp);
		}
	}

	/** The caller's agenda does not go on: it waits for the end of the run, which ends it. */
	public void stopSimulation(LogicalProcess lp)
	{
		continueSimulation = false;
		if (lp != null && flow.sameAsMe(lp))
			flow.yieldToExecutive(lp);
	}

	public void actionOccurred(LogicalProcess lp, Enum<?> token) throws IllegalStateException
	{
		if (lp.stateEquals(LogicalProcessState.COMPLETE))
			throw new IllegalStateException("Entity " + lp.getName() + " is complete");
		if (lp.stateEquals(LogicalProcessState.WAITING_FOR_EVENT))
		{
			// taken out before its time changes, since a queue may file it by time
			events.removeEvent(lp);
			lp.setWasActivated(true);
			lp.setReturnToken(token);
			lp.setState(LogicalProcessState.READY);
			lp.setNextTime(timeNow);
			events.enqueueEvent(lp);
		}
	}

	public double getTimeNow()
	{
		return timeNow;
	}

	/** A time last at or before the present ends the run now, as stopSimulation does. */
	public void setTimeLast(double t, LogicalProcess lp)
	{
		setTimeLast(t);
		if (t <= timeNow)
			stopSimulation(lp);
	}

	public void setTimeLast(double t)
	{
		timeLast = Math.max(t, timeNow);
	}

	public double getTimeLast()
	{
		return timeLast;
	}

	/** Milliseconds of real time per unit of simulation time; 0 runs as fast as possible. */
	public void setPace(long p)
	{
		pace = Math.max(p, 0L);
	}

	public long getPace()
	{
		return pace;
	}

	private void checkWait(LogicalProcess lp)
	{
		if (!lp.hasAgenda() || !flow.sameAsMe(lp))
			throw new IllegalStateException("Entity " + lp.getName()
				+ " may wait only from its own agenda");
	}

	/** Queues the LP at its next time, unless that is never, and yields to the executive. */
	private void waitUntil(double time, LogicalProcessState state, LogicalProcess lp)
	{
		lp.setState(state);
		lp.setWasActivated(false);
		lp.setNextTime(time);
		if (time != Double.POSITIVE_INFINITY)
			events.enqueueEvent(lp);
		flow.yieldToExecutive(lp);
	}

	public void waitForTime(double timeLimit, LogicalProcess lp)
	{
		testWaitForTime(timeLimit, lp);
	}

	public WaitResult testWaitForTime(double timeLimit, LogicalProcess lp)
	{
		checkWait(lp);
		waitUntil(timeNow + timeLimit, LogicalProcessState.WAITING_FOR_TIME, lp);
		return new WaitResult(false, null, timeNow, (Entity) lp);
	}

	public Enum<?> waitForEvent(double timeLimit, Enum<?> token, LogicalProcess lp)
	{
		return testWaitForEvent(timeLimit, token, lp).getReturnToken();
	}

	public WaitResult testWaitForEvent(double timeLimit, Enum<?> token, LogicalProcess lp)
	{
		checkWait(lp);
		lp.setReturnOnTimeToken(token);
		waitUntil(timeNow + timeLimit, LogicalProcessState.WAITING_FOR_EVENT, lp);
		return new WaitResult(lp.wasActivated(),
			lp.wasActivated() ? lp.getReturnToken() : lp.getReturnOnTimeToken(), timeNow, (Entity) lp);
	}

	public void setFlow(Flow f)
	{
		flow = f;
	}

	public void setEventManager(EventManager em)
	{
		events = em;
	}

	public void setProperties(Properties props)
	{
		properties = props;
	}

	public Set<LogicalProcess> getLogicalProcesses()
	{
		synchronized (lps)
		{
			return new LinkedHashSet<LogicalProcess>(lps);
		}
	}

	public void schedule(Method m, double delay, LogicalProcess lp, Object[] arguments)
	{
		lp.incrementScheduledEventCount();
		events.enqueueEvent(new ScheduledEvent(m, timeNow + delay, lp, arguments));
	}

	/** Waits here are for tokens and times only, so no condition can wake an LP. */
	public void conditionMayHaveChanged(Object condition)
	{
	}

	public void setSimulation(Simulation sim)
	{
		simulation = sim;
	}

	public synchronized void pauseExecutive()
	{
		paused = true;
	}

	public synchronized void resumeExecutive()
	{
		paused = false;
		notifyAll();
	}

	/** Pauses the run once that much wall-clock time has passed, and tells the pauser. */
	public synchronized void pauseAfter(double secondsWallClockTime, SimEventListener pauser)
	{
		this.pauseTime = System.currentTimeMillis() + (long) (secondsWallClockTime * 1000);
		this.pauser = pauser;
	}

	private synchronized void awaitResume()
	{
		if (pauser != null && System.currentTimeMillis() >= pauseTime)
		{
			paused = true;
			pauser.simEventOccurred(new SimEvent(simulation, timeNow));
			pauser = null;
		}
		while (paused)
		{
			try
			{
				wait();
			}
			catch (InterruptedException ie)
			{
			}
		}
	}

	public EntityEventSupport getEntityEventSupport()
	{
		return entityEventSupport;
	}
}
