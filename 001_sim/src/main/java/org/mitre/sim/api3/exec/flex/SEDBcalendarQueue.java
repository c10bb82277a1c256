package org.mitre.sim.api3.exec.flex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.mitre.sim.api3.exec.reference.ScheduledEvent;

/**
 * FlexExecutive's CALENDAR store of scheduled events: a calendar queue. A year of day buckets,
 * each a given width of time, holds the events in time order (first in first out among equal
 * times). Dequeue walks the days from the last one served; the calendar doubles its days when
 * the queue grows past twice their number and halves them when it shrinks below half, choosing
 * a day width from the spacing of the earliest events.
 */
class SEDBcalendarQueue {

  private LinkedList<ScheduledEvent>[] days;
  private double width;
  private int size = 0;
  private long day;           // the day dequeue looks at first, counted from time 0

  SEDBcalendarQueue() {
    build(2, 1.0, 0.0);
  }

  @SuppressWarnings("unchecked")
  private void build(int dayCount, double dayWidth, double start) {
    days = new LinkedList[dayCount];
    for (int i = 0; i < dayCount; i++) {
      days[i] = new LinkedList<ScheduledEvent>();
    }
    width = dayWidth;
    day = dayOf(start);
  }

  /** The day that holds time t; insert and dequeue both decide an event's day by it. */
  private long dayOf(double t) {
    return (long) Math.floor(t / width);
  }

  private void insert(ScheduledEvent se) {
    SEDBlinkedList.insert(days[(int) (dayOf(se.time) % days.length)], se);
    // An event before the day being served moves dequeue back to it.
    day = Math.min(day, dayOf(se.time));
  }

  void calendarEnqueue(ScheduledEvent se) {
    insert(se);
    size++;
    if (size > 2 * days.length) {
      resize(2 * days.length);
    }
  }

  /**
   * Removes and returns the earliest event; null when the queue is empty.
   */
  ScheduledEvent calendarDequeue() {
    if (size == 0) {
      return null;
    }
    ScheduledEvent se = removeEarliest();
    size--;
    if (days.length > 2 && size < days.length / 2) {
      resize(days.length / 2);
    }
    return se;
  }

  /** Puts back the event just dequeued, ahead of the events at its time. */
  void calendarPutBack(ScheduledEvent se) {
    day = dayOf(se.time);
    days[(int) (day % days.length)].addFirst(se);
    size++;
  }

  private ScheduledEvent removeEarliest() {
    // One year from the last day served: the first event due within its day is the earliest.
    for (int n = 0; n < days.length; n++) {
      LinkedList<ScheduledEvent> events = days[(int) ((day + n) % days.length)];
      if (!events.isEmpty() && dayOf(events.getFirst().time) <= day + n) {
        day += n;
        return events.removeFirst();
      }
    }
    // No event within the year: take the earliest head directly and move to its day.
    int best = -1;
    for (int d = 0; d < days.length; d++) {
      if (!days[d].isEmpty() && (best < 0 || days[d].getFirst().time < days[best].getFirst().time)) {
        best = d;
      }
    }
    ScheduledEvent se = days[best].removeFirst();
    day = dayOf(se.time);
    return se;
  }

  /** Rebuilds the calendar with the given number of days, keeping the order of the events. */
  private void resize(int dayCount) {
    List<ScheduledEvent> all = new ArrayList<ScheduledEvent>(size);
    for (LinkedList<ScheduledEvent> events : days) {
      all.addAll(events);
    }
    // A stable sort keeps equal times in their order, since they share a day.
    Collections.sort(all, new Comparator<ScheduledEvent>() {
      public int compare(ScheduledEvent a, ScheduledEvent b) {
        return Double.compare(a.time, b.time);
      }
    });
    build(dayCount, newWidth(all), all.isEmpty() ? 0.0 : all.get(0).time);
    for (ScheduledEvent se : all) {
      insert(se);
    }
  }

  /** Three times the mean gap between the earliest events, or the old width if they coincide. */
  private double newWidth(List<ScheduledEvent> sorted) {
    int n = Math.min(sorted.size(), 25);
    if (n < 2) {
      return width;
    }
    double gap = (sorted.get(n - 1).time - sorted.get(0).time) / (n - 1);
    return gap > 0 ? 3 * gap : width;
  }
}
