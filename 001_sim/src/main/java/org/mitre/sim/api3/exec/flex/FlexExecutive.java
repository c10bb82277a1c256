package org.mitre.sim.api3.exec.flex;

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
import org.mitre.sim.api3.exec.reference.LPdatabase;
import org.mitre.sim.api3.exec.reference.ReferencePopulation;
import org.mitre.sim.api3.exec.reference.ScheduledEvent;
import org.mitre.sim.api3.flow.Flow;
import org.mitre.sim.api3.flow.threads.EndOfSimulation;

/** A <ITALIC>flexible</ITALIC> {@link Executive} with a number of user
  * configurable options to allow a number of real world run-time behaviours to
  * be controlled (subject to precise constraints).
  */

public class FlexExecutive implements Executive {

     private double timeNow = 0.0;

     private double timeLast = Double.POSITIVE_INFINITY;

     private LPdatabase lpDB = new LPdatabase(); //all possible entities

     private Flow flowControl = null;

     private Properties p = null;

     private long minimumRealTimeAdvancePeriod = 0;

     private boolean continueSimuation = true;

     private Logger logger = null;

     private Object seDB; // hold a ref to a composed Scheduled Event DataBase.

     private int DBtype;

     public static final int HASH = 1, LIST = 2, CALENDAR = 3;

     public String version () {

         String rtnStr = "Flex Executive 0.5 ";

         switch (DBtype) {

         case HASH:

             rtnStr += "(HashSet)";

             break;

         case LIST:

             rtnStr += "(Linked List)";

             break;

         case CALENDAR:

             rtnStr += "(Calendar Queue)";

             break;

         default:

             rtnStr += "(unknown structure!)";

             break;
         }

         return rtnStr;
     }

     /**
   * Set the object that will allow execution to take place within the threads
   * of the entities and the main execution of the system.
   */
public void setFlow(Flow flowAPI) {
    this.flowControl = flowAPI;
	this.flowControl.registerExecutive(this);
}

  public final void startSimulation() {
        // The loop stops after the steps due at timeLast, after stopSimulation, or through the
        // break below when no process or event is left.
        while ((timeNow <= timeLast) && continueSimuation) {

            double lastSimTime = timeNow;

            long lastRealTime = System.currentTimeMillis();

            /// Elaborate any newly registered (dormant) LPs.
            elaborateDormantLPs();

            // Newly elaborated processes are already READY when this pick is made.
            LogicalProcess nextLP = lpDB.pickNextLP(timeNow);

            ScheduledEvent nextEvent; // More ugly typing (no generic)

            switch (DBtype) {

            case HASH:

                // The hash database leaves the picked event in place; executeScheduledEvent
                // removes it once it has run.
                nextEvent = ((SEDBhash) seDB).pickNextEvent();

                break;

            case LIST:

                nextEvent = ((SEDBlinkedList) seDB).dequeue();

                break;

            case CALENDAR:

                nextEvent = ((SEDBcalendarQueue) seDB)
                    .calendarDequeue();

                break;

            default:

                nextEvent = null;

                break;
            }

            if (nextLP == null) {
                if (nextEvent == null) {
                    break;
                } else if (nextEvent.time > timeLast) {
                    break; // Nothing later than timeLast runs.
                } else {
                    ///there is no LP -- but is an Event -- so run it.
                    executeScheduledEvent(nextEvent);
                }
            } else {
                if (Math.min(nextLP.getNextTime(), nextEvent == null ? Double.POSITIVE_INFINITY : nextEvent.time) > timeLast) {
                    requeue(nextEvent);
                    break; // Nothing later than timeLast runs.
                } else if (nextEvent == null) {
                    ///there is an LP but no Event
                    executeLP(nextLP);
                } else {
                    /// There are both LPs and Events -- tiebreak on Schedule time
                    if (nextLP.getNextTime() <= nextEvent.time) {
                        // The event was dequeued to be compared; it stays queued for later.
                        requeue(nextEvent);
                        executeLP(nextLP);
                    } else {
                        executeScheduledEvent(nextEvent);
                    }
                }
            }
            // Done after every step, so processes that finished in this step are not picked again.
            removeCompletedLPs();
            // For example, with pace 1000, simulation time advanced by 2.5 and 300 ms of real time
            // spent, the requested delay is 2200 ms. With the default pace 0 the value is never
            // positive.
            realDelay(timeNow - lastSimTime,
                      System.currentTimeMillis() - lastRealTime);
        }
        ///Complete the Entities still remaining in lpDB
        stopLPs();

    }



    /// Put back an event that LIST or CALENDAR dequeued to compare it (HASH left it in place),
    /// ahead of the events at its time, where it was.
    private void requeue(ScheduledEvent se) {
        if (se == null) return;
        if (DBtype == LIST) ((SEDBlinkedList) seDB).putBack(se);
        if (DBtype == CALENDAR) ((SEDBcalendarQueue) seDB).calendarPutBack(se);
    }

    private void executeLP(LogicalProcess theLP) {

        ///Update timeNow
        timeNow = theLP.getNextTime();

        ///Iterate through all members of lpDB, mark the due ones as ready
        Iterator i = lpDB.iterator(); //all possible entities

        while (i.hasNext()) {

            LogicalProcess lp = (LogicalProcess)i.next();

            // Waiting processes due at or before the new time are released together, including
            // ones that share this time.
            if ( lp.isWaiting() && (lp.getNextTime() <= timeNow)) {
                    lp.setState(State.READY);
            }

        }

        // This must come after the loop above. Otherwise the chosen process, if it was waiting,
        // would be left READY instead of ACTIVE.
        theLP.setState(State.ACTIVE);

        flowControl.yieldToLP(theLP);

    }


    private void executeScheduledEvent(ScheduledEvent theSE) {
        // The clock is set before the call, so the invoked method sees the event's own time.
        timeNow = theSE.time;

        try {

            theSE.event.invoke(theSE.lp, theSE.arguments);

        } catch (InvocationTargetException e1) {

            try {

                // The method's own exception goes to the target process's handler. Anything the
                // handler throws is dropped so the executive keeps running.
                theSE.lp.exceptionHandler((Exception)e1.getCause());

           } catch (Exception ex1) {
             ;

           }

        } catch (IllegalAccessException e2) {

            // Access failures stop the simulation loop with an unchecked exception.
            throw new IllegalStateException("Invocation of method "
                + theSE.event.toString() + " on " + theSE.lp.getClass().toString()
                + " failed.");
        }
        ///Only the hash database keeps events after they are picked
        switch (DBtype) {

        case HASH:

            ((SEDBhash) seDB).remove(theSE);

            break;

        case LIST:

            break;

        case CALENDAR:

            break;

        default:

            break;
        }

    }

    private void elaborateDormantLPs() {
        Iterator i = lpDB.iterator(); //all possible entities

        while (i.hasNext()) {
            LogicalProcess lp = (LogicalProcess)i.next();
            if (lp.stateEquals(State.DORMANT)) {
                // Each process is elaborated once, because its state leaves DORMANT straight
                // after.
                flowControl.elaborate(lp);
            lp.setState(State.READY);
            }
        }
    }

    private void removeCompletedLPs() {

        // Completed processes are gathered first so that lpDB is not changed while its own
        // iterator is walking it.
        LPdatabase completed = new LPdatabase();

        Iterator i = lpDB.iterator();

        while (i.hasNext()) {

            LogicalProcess lp = (LogicalProcess)i.next();

            if (lp.stateEquals(State.COMPLETE)) {
                completed.add(lp);
            }
        }

        Iterator i1 = completed.iterator();

        while (i1.hasNext()) {

            LogicalProcess lp = (LogicalProcess)i1.next();

            lpDB.remove(lp);
       }
    }


    /// Delay the executive so that simulation time advances no faster than the set pace.
    private void realDelay(double deltaSimTime, long deltaRealTime) {
        // The result is truncated to whole milliseconds.
        flowControl.delayExecutive((long)((deltaSimTime * minimumRealTimeAdvancePeriod) - deltaRealTime));
    }

    private void stopLPs() {

        Iterator i = lpDB.iterator();

        while (i.hasNext()) {
            LogicalProcess lp = (LogicalProcess)i.next();
                // Only processes that were still live get entityComplete. Every process, dormant
                // ones included, is then terminated.
                if (lp.isWaiting()
                     || lp.stateEquals(State.READY)
                     || lp.stateEquals(State.ACTIVE)) {
                    ///Let the entity complete itself
                    try {
                        lp.entityComplete();
                    } catch (Exception e) {
                        try {
                            lp.exceptionHandler(e);
                        } catch (Exception ex) {}
                    }
                }
                ///Then terminate the thread.
                flowControl.terminateLP(lp);

        }
    }


    /**
     * If invoked on the only object that has control of the simulation then
     * immediate termination occurs.
     * @param lp Logical Process that has requested simulation termination
     */
    public final void stopSimulation(LogicalProcess lp){
        // The flag is only checked at the top of the main loop, so the current step finishes
        // before the simulation ends.
        continueSimuation = false;

        flowControl.yieldToExecutive(lp);
    }


    /**
     * This method prepares the Executive for the execution of an Entity that
     * has been created. The Entity has not yet been submitted to the
     * permissive architecture and there is the potential of objects being able
     * to raise events and wake up Entities that the Executive has not yet seen.
     */
    public final void registerLogicalProcess(LogicalProcess lp){
        /// start the wakeup time at the current simulation time.
        lp.setNextTime(this.timeNow);
        // A process registered during a run is picked up as DORMANT at the start of the next loop
        // pass.
        lpDB.add(lp);
    }


    /**
     * This method is called when an action method on an Entity has been
     * invoked. An Entity waiting for an event is made ready to run.
     * @param lp Logical Process being invoked
     * @param methodName Name of method being invoked
     * @throws IllegalStateException raised if the Logical Process is ineligible for invocation of
     *         this method (E.g. it is dormant or complete).
     */
    public final void actionMethodInvoked(LogicalProcess lp,
                                          String methodName)
          throws IllegalStateException{
        // Only a process waiting for an event is woken. Processes waiting for time, READY or
        // ACTIVE are left as they are and no exception is raised.
        if (lp.stateEquals(State.WAITING_FOR_EVENT)) {
            lp.setState(State.READY);
            lp.setActionOccurred(true);
            lp.setSelectedAction(methodName);
            // Setting the wake time to now makes the process due at once, ahead of its backstop.
            lp.setNextTime(this.timeNow);
        }
        if (lp.stateEquals(State.DORMANT)
            || lp.stateEquals(State.COMPLETE)) {

            throw new IllegalStateException("Entity "
                + lp.getName()
                + " is ineligible for action method invocation");

        }
    }

    /**
     * This methodology causes the simulation to pause until a specific
     * time interval has passed from the current simulation time.
     */
    public WaitResult waitForTime(double relativeTime, LogicalProcess lp) {
        lp.setState(State.WAITING_FOR_TIME);
        // The relative delay becomes an absolute wake time. For example, timeNow 10 plus 2.5 gives
        // 12.5.
        doWaitUntil(null, relativeTime + timeNow, lp);
        // This runs only after the executive hands control back, so timeNow is the wake time. lp
        // must also be an Entity.
        return new WaitResult(false, null, false, null, this.timeNow, (Entity) lp);
    }

    /**
     * The methodology causes the simulation to pause until one of a number of
     * triggers have occurred (or alternatively, a backstop period of time has
     * elapsed).
     */
    public WaitResult waitForEvent(Trigger[] conditions,
                                   double backStop, LogicalProcess lp) {

        lp.setState(State.WAITING_FOR_EVENT);

        // The backstop is relative. When neither an action nor a trigger arrives, the process
        // wakes at timeNow plus backStop.
        doWaitUntil(conditions, backStop + timeNow, lp);

        // An action takes precedence over a trigger if both flags are set.
        if (lp.getActionOccurred()) {

            return new WaitResult(true, lp.getSelectedAction(), false, null, this.timeNow,
                     (Entity) lp);

        } else if (lp.getTriggerOccurred()) {

            return new WaitResult(false, null, true,
                                  lp.getSelectedTrigger(),
                                  this.timeNow,
                                  (Entity) lp);

        } else {
            return new WaitResult(false, null, false, null, this.timeNow,
                     (Entity) lp);

        }
    }

    private void doWaitUntil(Trigger[] conditions,
                             double absoluteBackStop,
                             LogicalProcess lp) {

        // Both flags are cleared before control is given up, so results from an earlier wait
        // cannot leak into this one.
        lp.setNextTime(absoluteBackStop);
        lp.setCurrentTriggers(conditions);
        lp.setActionOccurred(false);
        lp.setTriggerOccurred(false);
        flowControl.yieldToExecutive(lp);
    }

    /**
     * This method is invoked in the worker thread. The user implementation
     * does not have to call this method and cannot in any case change its
     * behaviour.
     */
    public final void runLogicalProcess(LogicalProcess lp) {

        try {
                    // This runs in the process's own worker thread, before any user code; a
                    // process stopped before it ran ends there with EndOfSimulation.
                    flowControl.elaborated(lp);
                    lp.initialize();
                    lp.agenda();
                    lp.entityComplete();
        } catch (EndOfSimulation eos) {
                ///action is to do nothing
        } catch (Exception e) {
                    try {
                        lp.exceptionHandler(e);
                    } catch (Exception ex) {}
        } finally {
                ///Shutting off "lp" automatically.
                lp.setState(State.COMPLETE);
                // The finally block always marks the process COMPLETE and ends its thread, whether
                // the agenda returned, threw, or was cut short by EndOfSimulation.
                flowControl.terminateSelf(lp);
        }

     }



    //methods for implementing logging on the Executive Thread

    private void msg(String s) {
        this.logger.info(s);
    }

    private void msg(String s, LogicalProcess lp) {
        if (lp != null) {
            msg(timeNow + " "
                           + lp.getNextTime() + " "
                           + lp.getName() + " "
                           + lp.getState().toString() + " "
                           + s);
        } else {
            msg(s);
        }
    }




    public void setPace(long period) {
    // A negative period is clamped to 0, which turns pacing off.
    this.minimumRealTimeAdvancePeriod = Math.max(period,0);
     }


 public long getPace() {
     return minimumRealTimeAdvancePeriod;
 }

 /**
  * Get the time that the system currently thinks it is at for the purpose of
  * deciding when to launch scheduled events.
  * @return double value of the simulation "clock"
  */
 public final double getTimeNow() {
     return timeNow;
 }

     /**
      * Set the time for which the simulation should conclude.
      */
     public final void setTimeLast(double last) {
             // The end time cannot be set earlier than the current simulation time.
             timeLast = Math.max(last, timeNow);
     }

     public final double getTimeLast() {
        return timeLast;
    }

   public void setProperties (Properties p) {
        this.p = p;

        /// Move on to processing the DB type

        String DBstring = p.getProperty("org.mitre.sim.Executive.DBtype", "HASH");

        // An unrecognised value, like an absent one, gives HASH.
        if (DBstring.equals("HASH")) DBtype = HASH;

        if (DBstring.equals("LIST")) DBtype = LIST;

        if (DBstring.equals("CALENDAR")) DBtype = CALENDAR;

        switch (DBtype) {

        case HASH:

            // seDB is created only here, so this method must run before schedule or
            // startSimulation. DBtype and the type of seDB must always match the casts used
            // elsewhere.
            seDB = new SEDBhash();

            break;

        case LIST:

            seDB = new SEDBlinkedList();

            break;

        case CALENDAR:

            seDB = new SEDBcalendarQueue();

            break;

        default:

            DBtype = HASH;
            seDB = new SEDBhash();

            break;
        }
    }

    public Population createPopulation(Class c, LogicalProcess lp) {
        return new ReferencePopulation(lpDB, c, null, null, null, null);
    }

    public void schedule(Method m, double relativeTime, LogicalProcess lp, Object[] args) {
        switch (DBtype) {

          case HASH:

            ((SEDBhash) seDB)
                .add(new ScheduledEvent(m, relativeTime + timeNow, lp, args));

            break;

          case LIST:

            ((SEDBlinkedList) seDB)
                .enqueue(new ScheduledEvent(m, relativeTime + timeNow, lp, args));

            break;

          case CALENDAR:

            ((SEDBcalendarQueue) seDB)
                .calendarEnqueue(new ScheduledEvent(m, relativeTime + timeNow, lp, args));

            break;

          default:

            break;
        }
    }

    public Set getLogicalProcessesByState(State state) {
        return lpDB.getLogicalProcessesByState(state);
    }

    public Set getLogicalProcesses() {
        return lpDB.getLogicalProcesses();
    }


    public void setLogger(Logger logger) {
        this.logger = logger;
    }

}
