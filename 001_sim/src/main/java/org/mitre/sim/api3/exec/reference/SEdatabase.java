package org.mitre.sim.api3.exec.reference;

import java.util.HashSet;
import java.util.Iterator;

/**
  SEdatabase is a container holding references to scheduled events that have not yet been executed.
*/
public class SEdatabase extends HashSet {

  public void add(final ScheduledEvent se) {
    if (se != null) {
      super.add(se);
    }
  }

  public void remove(final ScheduledEvent se) {
    super.remove(se);
  }

  public ScheduledEvent pickNextEvent() {

    ScheduledEvent result = null;
    double leastTime = Double.POSITIVE_INFINITY;

    for (Iterator i = iterator(); i.hasNext();) {
      final ScheduledEvent se = (ScheduledEvent) i.next();
      // Strict < keeps the first event seen on equal times; the order depends on HashSet
      // iteration. Returns null when empty.
      if (se.time < leastTime) {
        leastTime = se.time;
        result = se;
      }
    }
    return result;
  }
}
