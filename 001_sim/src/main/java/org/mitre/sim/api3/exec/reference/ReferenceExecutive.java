package org.mitre.sim.api3.exec.reference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.mitre.sim.api3.Entity;
import org.mitre.sim.api3.Population;
import org.mitre.sim.api3.Trigger;
import org.mitre.sim.api3.WaitResult;
import org.mitre.sim.api3.exec.Executive;
import org.mitre.sim.api3.exec.LogicalProcess;
import org.mitre.sim.api3.exec.State;
import org.mitre.sim.api3.flow.Flow;
import org.mitre.sim.api3.flow.threads.EndOfSimulation;

/**
  ReferenceExecutive implements the Executive interface in a manner intended to be exemplary but
  NOT high performance.
*/
public class ReferenceExecutive implements Executive {

  private double timeNow = 0d;

  /**
   * No limit by default; the loop then ends only on stopSimulation() or when nothing is left to
   * run.
   */
  private double timeLast = Double.POSITIVE_INFINITY;

  private LPdatabase lpDB = new LPdatabase(); // LogicalProcesses

  private SEdatabase seDB = new SEdatabase(); // Scheduled Events

  private Flow flowControl = null;

  @SuppressWarnings("unused")
  private Properties properties = null; // Not used yet

  private long minimumRealTimeAdvancePeriod = 0L;

  private boolean continueSimuation = true; // Set false by stopSimulation()

  private Logger logger = null;

  /**
    Verbal description of the implementation for user display.
  */
  public String version() {
    return "Reference Executive 3.1";
  }

  /**
    Register the flow control mechanism for this execution run.
  */
  public void setFlow(final Flow f) {
    this.flowControl = f;
    flowControl.registerExecutive(this);
  }

  /**
    Main loop driving the simulation. Each pass elaborates dormant LogicalProcesses, then runs
    either the next LogicalProcess or the next scheduled event, whichever is due first, until the
    time limit is reached, the simulation is stopped, or nothing is left to run.
  */
  @SuppressWarnings("boxing")
  public final void startSimulation() {

    double lastSimTime;

    long lastRealTime;

    while ((timeNow <= timeLast) && continueSimuation) {

      lastSimTime = timeNow;

      lastRealTime = System.currentTimeMillis();

      // Elaborating before picking makes newly registered LogicalProcesses READY, so they can be
      // chosen in this same pass.
      elaborateDormantLPs();

      LogicalProcess nextLP = lpDB.pickNextLP(timeNow);

      ScheduledEvent nextEvent = seDB.pickNextEvent();

      // Nothing later than timeLast runs.
      if (Math.min(nextLP == null ? Double.POSITIVE_INFINITY : nextLP.getNextTime(),
          nextEvent == null ? Double.POSITIVE_INFINITY : nextEvent.time) > timeLast) {
        break;
      }
      if (nextLP == null) {
        if (nextEvent == null) {
          break;
        }
        executeScheduledEvent(nextEvent); // process a scheduled functional call
      } else if (nextEvent == null) {
        executeLP(nextLP); // let the selected LogicalProcess go
      } else if (nextLP.getNextTime() <= nextEvent.time) {
        executeLP(nextLP);
      } else {
        executeScheduledEvent(nextEvent);
      }
      // Completed LogicalProcesses are dropped after each pass so pickNextLP never selects them
      // again.
      removeCompletedLPs();

      realDelay((timeNow - lastSimTime), (System.currentTimeMillis() - lastRealTime));

    }
    // Whatever is still registered after the loop is completed and terminated here.
    stopLPs();
  }

  private void executeLP(final LogicalProcess theLP) {
    // Time advances to the chosen LogicalProcess first, so the wake-up check below uses the new
    // time.
    timeNow = theLP.getNextTime();

    /* mark entities as ready to run if they have set a wakeup time. */
    for (Iterator i = lpDB.iterator(); i.hasNext();) {
      LogicalProcess lp = (LogicalProcess) i.next();
      // Every waiting LogicalProcess whose time has arrived becomes READY, so later passes pick it
      // without advancing time.
      if (lp.isWaiting() && (lp.getNextTime() <= timeNow)) {
        lp.setState(State.READY);
      }
    }

    theLP.setState(State.ACTIVE);
    flowControl.yieldToLP(theLP);
  }

  /**
    execute scheduled events at this point
  */
  private void executeScheduledEvent(final ScheduledEvent theSE) {
    // Time jumps to the event's time before the method is invoked.
    timeNow = theSE.time;
    try {
      theSE.event.invoke(theSE.lp, theSE.arguments);
    } catch (final InvocationTargetException e1) {
      try {
        // The cause of the InvocationTargetException goes to the LogicalProcess's own handler;
        // anything the handler throws is swallowed.
        theSE.lp.exceptionHandler((Exception) e1.getCause());
      } catch (final Exception e) { // Ignored because higher level protocol is broken
      }
    } catch (final IllegalAccessException e) {
      throw new IllegalStateException("Invocation of method " + theSE.event.toString() + " on "
          + theSE.lp.getClass().toString() + " failed.");
    }
    // The event is removed after invocation so pickNextEvent cannot return it again.
    seDB.remove(theSE);
  }

  private void elaborateDormantLPs() {
    for (Iterator i = lpDB.iterator(); i.hasNext();) {
      LogicalProcess lp = (LogicalProcess) i.next();
      if (lp.stateEquals(State.DORMANT)) {
        flowControl.elaborate(lp);
        lp.setState(State.READY); // This is necessary so that it doesn't get promoted again
      }
    }
  }

  private void removeCompletedLPs() {
    // Completed entries are collected first and removed afterwards, because removing from a
    // HashSet while iterating it throws ConcurrentModificationException.
    LPdatabase completed = new LPdatabase();
    for (Iterator i = lpDB.iterator(); i.hasNext();) {
      LogicalProcess lp = (LogicalProcess) i.next();
      if (lp.stateEquals(State.COMPLETE)) {
        completed.add(lp);
      }
    }
    for (Iterator completedIterator = completed.iterator(); completedIterator.hasNext();) {
      LogicalProcess lp = (LogicalProcess) completedIterator.next();
      lpDB.remove(lp);
    }
  }

  private void realDelay(final double deltaSimTime, final long deltaRealTime) {
    // Requested delay in ms = sim units advanced × pace − real ms already spent. With pace 100, an
    // advance of 2.5 units and 50 ms spent, it asks for 200 ms.
    flowControl.delayExecutive((long) ((deltaSimTime * minimumRealTimeAdvancePeriod) - deltaRealTime));
  }

  private void stopLPs() {
    for (Iterator i = lpDB.iterator(); i.hasNext();) {
      LogicalProcess lp = (LogicalProcess) i.next();
      // entityComplete() is called only for LogicalProcesses still live, but every entry is
      // terminated.
      if ((lp.isWaiting() || lp.stateEquals(State.READY) || lp.stateEquals(State.ACTIVE))) {
        try {
          lp.entityComplete();
        } catch (final Exception e) {
          try {
            lp.exceptionHandler(e);
          } catch (final Exception e1) {
            // Ignored because protocol is broken
          }
        }
      }
      flowControl.terminateLP(lp);
    }
  }

  /**
    Ends the main loop and yields control from the calling LogicalProcess back to the Executive.
  */
  public final void stopSimulation(final LogicalProcess lp) {
    // The flag is read at the top of the main loop, so the current pass still finishes.
    continueSimuation = false;
    flowControl.yieldToExecutive(lp);
  }

  public final void registerLogicalProcess(final LogicalProcess lp) {
    // Registering at the present time makes the LogicalProcess eligible to run at once.
    lp.setNextTime(timeNow);
    checkForAgenda(lp);
    // A LogicalProcess without an agenda is never added to the database; only its initialize
    // method runs, as a scheduled event.
    if (lp.hasAgenda()) {
      lpDB.add(lp);
    } else {
      Method init = getInitializeMethod(lp);
      if (init == null) {
        throw new IllegalStateException("Entity " + lp.getName()
            + " has neither agenda nor initialize methods");
      }
      schedule(init, 0d, lp, null);
    }
  }

  /**
    Executive side of the action method interface.
  */
  public final void actionMethodInvoked(final LogicalProcess lp, final String methodName)
      throws IllegalStateException {

    // An action method wakes a LogicalProcess waiting for an event at the present time and records
    // the method name for its WaitResult. Other live states are left unchanged.
    if (lp.stateEquals(State.WAITING_FOR_EVENT)) {
      lp.setState(State.READY);
      lp.setActionOccurred(true);
      lp.setSelectedAction(methodName);
      lp.setNextTime(timeNow);
    }
    // This check comes after the wake-up step. A dormant or completed LogicalProcess is rejected.
    if (lp.stateEquals(State.DORMANT) || lp.stateEquals(State.COMPLETE)) {
      throw new IllegalStateException("Entity " + lp.getName() + " is ineligible for action method invocation");
    }
  }

  /**
    Puts the LogicalProcess into a wait of t time units and yields control to the Executive. The
    returned WaitResult reports neither an action nor a trigger.
  */
  public WaitResult waitForTime(final double t, final LogicalProcess lp) {
    if (!lp.hasAgenda()) {
      throw new IllegalStateException("Entity " + lp.getName()
          + " does not have an agenda method and thus cannot employ wait services.");
    }
    lp.setState(State.WAITING_FOR_TIME);
    // The wake-up time is absolute: at time 10, waiting 5 units sets the next time to 15.
    doWaitUntil(null, (t + timeNow), lp);
    // By the time this line runs, timeNow is the time at which control came back to this
    // LogicalProcess.
    return new WaitResult(false, null, false, null, timeNow, (Entity) lp);
  }

  /**
    Puts the LogicalProcess into a wait until one of the triggers fires, an action method is
    invoked on it, or backStop time units pass. The returned WaitResult tells which of these
    happened.
  */
  public WaitResult waitForEvent(final Trigger[] conditions, final double backStop, final LogicalProcess lp) {

    if (!lp.hasAgenda()) {
      throw new IllegalStateException("Entity " + lp.getName()
          + " does not have an agenda method and thus cannot employ wait services.");
    }

    lp.setState(State.WAITING_FOR_EVENT);
    doWaitUntil(conditions, (backStop + timeNow), lp);
    // The action flag is tested first, so if both flags are set, the action is reported.
    if (lp.getActionOccurred()) {
      return new WaitResult(true, lp.getSelectedAction(), false, null, timeNow, (Entity) lp);
    } else if (lp.getTriggerOccurred()) {
      return new WaitResult(false, null, true, lp.getSelectedTrigger(), timeNow, (Entity) lp);
    }
    // Neither flag is set, so the backstop time was reached.
    return new WaitResult(false, null, false, null, timeNow, (Entity) lp);

  }

  /**
    Records the wake-up time and triggers of the waiting LogicalProcess, clears its action and
    trigger flags, and yields control to the Executive.
  */
  private void doWaitUntil(final Trigger[] conditions, final double absoluteBackStop, final LogicalProcess lp) {
    lp.setNextTime(absoluteBackStop);
    lp.setCurrentTriggers(conditions); // conditions might be null.
    lp.setActionOccurred(false); // these have to be reset before next begin execution
    lp.setTriggerOccurred(false);

    // Returns only when the Executive yields back to this LogicalProcess.
    flowControl.yieldToExecutive(lp);

  }

  /**
    Execution method for all LogicalProcesses supervised by this Executive.
    Runs initialize(), agenda() and entityComplete(); exceptions from user code are passed to the
    exception handler, and the LogicalProcess is always marked complete and terminated afterwards.
  */
  public final void runLogicalProcess(final LogicalProcess lp) {
    try {
      // The flow control is told about elaboration before any user code runs; an LP stopped
      // before it ran ends there with EndOfSimulation.
      flowControl.elaborated(lp);
      lp.initialize();
      lp.agenda();
      lp.entityComplete(); // If agenda() returns without mishap then declare the entity complete.
    } catch (final EndOfSimulation e) {
      // do nothing; just clean up and die.
    } catch (final Exception e) {
      try {
        lp.exceptionHandler(e);
      } catch (final Exception e1) {
        // Ignored because 2nd level error protocol is broken.
      }
    } finally {
      // Marking COMPLETE in finally ensures removeCompletedLPs drops the LogicalProcess even after
      // an exception or EndOfSimulation.
      lp.setState(State.COMPLETE);
      flowControl.terminateSelf(lp);
    }
  }

  private void msg(final String s) {
    logger.info(s);
  }

  private void msg(final String s, final LogicalProcess lp) {
    if (lp == null) {
      msg(s);
    } else {
      msg(timeNow + " " + lp.getNextTime() + " " + lp.getName() + " " + lp.getState().toString() + " " + s);
    }
  }

  /**
    Sets the real-time milliseconds to spend per unit of simulation time. Negative values are
    treated as 0, which means run as fast as possible.
  */
  public void setPace(final long period) {
    minimumRealTimeAdvancePeriod = Math.max(period, 0L);
  }

  /**
    Obtain the present real time pace.
  */
  public long getPace() {
    return minimumRealTimeAdvancePeriod;
  }

  /**
    Return the present simulation time, as known to the executive.
  */
  public final double getTimeNow() {
    return timeNow;
  }

  /**
    Request that the executive exit the simulation after reaching given simulation time limit. A time
    limit less than the present simulation time is raised to the present time, which ends the
    simulation.
  */
  public final void setTimeLast(final double last) {
    timeLast = Math.max(last, timeNow);
  }

  /**
    Obtain the simulation time after which the executive should exit.
  */
  public final double getTimeLast() {
    return timeLast;
  }

  /**
    Supply a set of properties. They are stored but not used.
  */
  public void setProperties(final Properties p) {
    properties = p;
  }

  /**
    Create a Population of the registered LogicalProcesses that are instances of the given class.
  */
  public Population createPopulation(final Class c, final LogicalProcess lp) {
    // The population reads the live database on each access, so it follows later registrations and
    // removals.
    return new ReferencePopulation(lpDB, c, null, null, null, null);
  }

  /**
    Schedule an executive-level call to a method to happen delay time units into the future.
  */
  public void schedule(final Method eventMethod, final double eventDelay, final LogicalProcess lp,
      final Object[] arguments) {
    seDB.add(new ScheduledEvent(eventMethod, (eventDelay + timeNow), lp, arguments));
  }

  /**
    Return a thread-safe collection of all LogicalProcesses with the desired state.
  */
  public Set getLogicalProcessesByState(final State s) {
    return lpDB.getLogicalProcessesByState(s);
  }

  /**
    Return a thread-safe collection of all LogicalProcesses.
  */
  public Set getLogicalProcesses() {
    return lpDB.getLogicalProcesses();
  }

  public void setLogger(final Logger l) {
    this.logger = l;
  }

  /**
    Uses reflection to determine whether the class supports a user-definable agenda().
  */
  private void checkForAgenda(final LogicalProcess lp) {
    // Walks up from the concrete class, so an agenda() declared on any subclass between it and
    // Entity counts.
    for (Class c = lp.getClass(); c != Entity.class; c = c.getSuperclass()) {
      // the search stops at Entity so that its own agenda() is not counted.
      try {
        // getDeclaredMethod only sees methods declared on this exact class and throws otherwise,
        // so the hierarchy must be walked. The null parameter types select the no-argument method.
        c.getDeclaredMethod("agenda", null);
        lp.setHasAgenda();
        return;
      } catch (final Throwable e) {
        // keep on looking if not overridden
      }
    }
  }

  private Method getInitializeMethod(final LogicalProcess lp) {
    for (Class c = lp.getClass(); c != Entity.class; c = c.getSuperclass()) {
      try {
        // Returns the nearest declared no-argument initialize below Entity, or null if there is
        // none.
        return c.getDeclaredMethod("initialize", null);
      } catch (final Throwable e) {
        // keep on looking if not overridden
      }
    }
    return null;
  }
}
