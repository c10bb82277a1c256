package org.mitre.sim.api3.exec.flex;

import java.util.LinkedList;
import java.util.ListIterator;

import org.mitre.sim.api3.exec.reference.ScheduledEvent;

/**
 * FlexExecutive's LIST store of scheduled events: a linked list kept in time order, first in
 * first out among equal times.
 */
class SEDBlinkedList {

  private LinkedList<ScheduledEvent> list = new LinkedList<ScheduledEvent>();

  void enqueue(ScheduledEvent se) {
    insert(list, se);
  }

  /**
   * Inserts into a time-ordered list after every event at the same or an earlier time, searching
   * from the end, where new events usually belong.
   */
  static void insert(LinkedList<ScheduledEvent> list, ScheduledEvent se) {
    ListIterator<ScheduledEvent> i = list.listIterator(list.size());
    while (i.hasPrevious()) {
      if (i.previous().time <= se.time) {
        i.next();
        break;
      }
    }
    i.add(se);
  }

  /** Puts back the event just dequeued, ahead of the events at its time. */
  void putBack(ScheduledEvent se) {
    list.addFirst(se);
  }

  /**
   * Removes and returns the earliest event; null when the list is empty.
   */
  ScheduledEvent dequeue() {
    return list.isEmpty() ? null : list.removeFirst();
  }
}
