/*
 * Runs one mixed workload under the reference executive and under FlexExecutive with each store,
 * expecting the same time-ordered trace. It then checks first-in first-out order among equal times
 * for the LIST and CALENDAR stores, and drives the calendar queue directly against a
 * priority-queue model. The executive and store are picked through system properties that each run
 * sets and clears in a finally block, so a failing test leaves no choice behind.
 */
package org.mitre.sim.api3.exec.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Random;

import org.junit.Test;
import org.mitre.sim.api3.Entity;
import org.mitre.sim.api3.ReferenceCoreTest.Sim;
import org.mitre.sim.api3.exec.reference.ScheduledEvent;

/** FlexExecutive under each store, against the reference executive; the stores' order. */
public class FlexExecutiveTest {

  /** Mixes scheduled methods with waits for time, and records what runs when. */
  public static class Mixer extends Entity {
    final List<String> log;
    public Mixer(String name, List<String> log) { super(name); this.log = log; }
    public void initialize() {
      // Scheduled out of order at time 0, so the trace shows the store sorting them into ticks at
      // 0.5, 1.5 and 2.5.
      schedule("tick", 2.5);
      schedule("tick", 0.5);
      schedule("tick", 1.5);
    }
    public void tick() { log.add(getTimeNow() + " " + getName() + " tick"); }
    public void agenda() {
      for (int i = 0; i < 3; i++) {
        waitForTime(1.0);
        log.add(getTimeNow() + " " + getName() + " wait");
        // Scheduled at 1.0 after the first wait, so this tick lands at 1.25, between the wait at
        // 1.0 and the tick at 1.5.
        if (i == 0) schedule("tick", 0.25);
      }
    }
  }

  static List<String> run(String executive, String store) {
    System.setProperty("org.mitre.sim.Executive.class", executive);
    System.setProperty("org.mitre.sim.Executive.DBtype", store);
    try {
      List<String> log = new ArrayList<String>();
      Sim sim = new Sim(new Mixer("M", log));
      // Checks that the property took effect: the version names Flex Executive 0.5 exactly when a
      // FlexExecutive was asked for.
      assertEquals(executive.endsWith("FlexExecutive"), sim.version().contains("Flex Executive 0.5"));
      sim.run();
      return log;
    } finally {
      System.clearProperty("org.mitre.sim.Executive.class");
      System.clearProperty("org.mitre.sim.Executive.DBtype");
    }
  }

  @Test(timeout = 30000)
  public void everyStoreRunsEverythingInTimeOrderAsTheReferenceDoes() {
    List<String> expected = Arrays.asList("0.5 M tick", "1.0 M wait", "1.25 M tick", "1.5 M tick",
        "2.0 M wait", "2.5 M tick", "3.0 M wait");
    assertEquals(expected, run("org.mitre.sim.api3.exec.reference.ReferenceExecutive", "HASH"));
    for (String store : new String[] {"HASH", "LIST", "CALENDAR", "TREE"}) {   // TREE is unknown: HASH
      assertEquals(store, expected, run(FlexExecutive.class.getName(), store));
    }
  }

  /** Schedules six events for one time, in order, and waits until then. */
  public static class Burst extends Entity {
    final List<String> log;
    public Burst(List<String> log) { super("B"); this.log = log; }
    public void e(Integer i) { log.add("e" + i); }
    public void agenda() {
      // Six events at one time, scheduled in the order of their arguments, must run in that order.
      for (int i = 0; i < 6; i++) schedule("e", 1.0, new Object[] {i});
      waitForTime(1.0);
    }
  }

  @Test(timeout = 30000)
  public void listAndCalendarRunEqualTimesFirstInFirstOut() {
    for (String store : new String[] {"LIST", "CALENDAR"}) {
      System.setProperty("org.mitre.sim.Executive.class", FlexExecutive.class.getName());
      System.setProperty("org.mitre.sim.Executive.DBtype", store);
      try {
        List<String> log = new ArrayList<String>();
        new Sim(new Burst(log)).run();
        assertEquals(store, Arrays.asList("e0", "e1", "e2", "e3", "e4", "e5"), log);
      } finally {
        System.clearProperty("org.mitre.sim.Executive.class");
        System.clearProperty("org.mitre.sim.Executive.DBtype");
      }
    }
  }

  @Test
  public void calendarQueueKeepsTimeOrderAcrossResizesAndFifoAmongEqualTimes() {
    SEDBcalendarQueue q = new SEDBcalendarQueue();
    assertNull(q.calendarDequeue());
    // Orders by time, then by the sequence number carried as the first argument, which gives the
    // first-in first-out order expected among equal times.
    PriorityQueue<ScheduledEvent> model = new PriorityQueue<ScheduledEvent>(11,
        (a, b) -> a.time != b.time ? Double.compare(a.time, b.time)
            : Integer.compare((Integer) a.arguments[0], (Integer) b.arguments[0]));
    Random r = new Random(7);
    int seq = 0;
    double now = 0;
    // grows to some hundreds of events, shrinks, grows again: several resizes each way
    for (int round : new int[] {300, -250, 200, -250}) {
      for (int i = 0; i < Math.abs(round); i++) {
        if (round > 0) {
          // Times are the current time plus 0 to 3.9 in steps of 0.1, so many events share a time
          // and none lands before the last one dequeued.
          ScheduledEvent se = new ScheduledEvent(null, now + r.nextInt(40) * 0.1, null, new Object[] {seq++});
          q.calendarEnqueue(se);
          model.add(se);
        } else {
          ScheduledEvent expected = model.poll();
          assertEquals(expected.arguments[0], q.calendarDequeue().arguments[0]);
          now = expected.time;
        }
      }
    }
    // 300 plus 200 in and 250 twice out leaves nothing, so the queue must be empty again.
    assertNull(q.calendarDequeue());
  }
}
