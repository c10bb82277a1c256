package org.mitre.sim.api3.exec.reference;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.mitre.sim.api3.Trigger;
import org.mitre.sim.api3.exec.LogicalProcess;
import org.mitre.sim.api3.exec.State;

/**
  LPdatabase is a container holding references to LogicalProcess objects that are currently known to
  the Executive.
*/
public class LPdatabase extends HashSet {

  public LPdatabase() {
  }

  LPdatabase(final Collection c) {
    super(c);
  }

  /**
   * Null LogicalProcesses are dropped, so every loop here can cast and call methods on each
   * element without a null check.
   */
  public synchronized void add(final LogicalProcess lp) {
    if (lp != null) {
      super.add(lp);
    }
  }

  public synchronized void remove(final LogicalProcess lp) {
    super.remove(lp);
  }

  /**
   * Builds a new set, so neither this database nor db is changed.
   */
  LPdatabase union(final LPdatabase db) {
    LPdatabase result = new LPdatabase(this);
    result.addAll(db);
    return result;
  }

  /**
    Return the LogicalProcess to run next: the first READY one found; otherwise the first one
    waiting for an event whose trigger fires (its next time is set to timeNow); otherwise the
    waiting one with the earliest next time. Returns null if none qualifies.

    @param timeNow The present simulation time
  */
  public LogicalProcess pickNextLP(final double timeNow) {
    LogicalProcess readyLP;
    for (Iterator readyIterator = iterator(); readyIterator.hasNext();) {
      readyLP = (LogicalProcess) readyIterator.next();
      if (readyLP.stateEquals(State.READY)) {
        return readyLP; // return the first one found, we don't bother to prioritize them
      }
    }
    LogicalProcess eventLP;
    // This pass runs only when no LogicalProcess is READY. It stops at the first one with a firing
    // trigger, and that trigger's action has already run by the time it is returned.
    for (Iterator eventIterator = iterator(); eventIterator.hasNext();) {
      eventLP = (LogicalProcess) eventIterator.next();
      if (eventLP.stateEquals(State.WAITING_FOR_EVENT) && oneTriggerIsTrue(eventLP)) {
        // Setting the next time to now makes the caller treat this LogicalProcess as due
        // immediately when it compares it with scheduled events.
        eventLP.setNextTime(timeNow);
        return eventLP;
      }
    }
    LogicalProcess pick = null;
    double best = Double.POSITIVE_INFINITY;
    LogicalProcess candLP;
    for (Iterator timeIterator = iterator(); timeIterator.hasNext();) {
      candLP = (LogicalProcess) timeIterator.next();
      // The strict < keeps the first one seen on a tie. A next time of positive infinity can never
      // be picked, because best starts there.
      if ((candLP.stateEquals(State.WAITING_FOR_TIME) || candLP.stateEquals(State.WAITING_FOR_EVENT))
          && ((candLP.getNextTime()) < best)) {
        best = candLP.getNextTime();
        pick = candLP;
      }
    }
    return pick;
  }

  private final boolean oneTriggerIsTrue(final LogicalProcess lp) {

    Trigger[] currentTriggers = lp.getCurrentTriggers();
    if (currentTriggers == null) {
      return false;
    }
    // Triggers are tested in array order; the first true condition wins and later triggers are not
    // evaluated.
    for (int i = 0; i < currentTriggers.length; i++) {
      if (currentTriggers[i].condition()) {
        lp.setSelectedTrigger(currentTriggers[i]);
        currentTriggers[i].action();
        lp.setTriggerOccurred(true);
        return true;
      }
    }
    return false;
  }

  /**
    Return a thread-safe collection of all LogicalProcesses with the desired state.
  */
  public synchronized Set getLogicalProcessesByState(final State s) {
    // Returns a copy, so callers can iterate it while the database itself changes.
    HashSet result = new HashSet();
    for (Iterator i = iterator(); i.hasNext();) {
      final LogicalProcess lp = (LogicalProcess) i.next();
      if (lp.stateEquals(s)) {
        result.add(lp);
      }
    }
    return result;
  }

  /**
    Return a thread-safe collection of all LogicalProcesses.
  */
  public synchronized Set getLogicalProcesses() {
    HashSet result = new HashSet();
    for (Iterator i = iterator(); i.hasNext();) {
      result.add((LogicalProcess) i.next());
    }
    return result;
  }
}
