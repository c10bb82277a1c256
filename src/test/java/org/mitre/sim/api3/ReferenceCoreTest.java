/*
 * Runs small simulations of purpose-built entities and checks the core's rules: waits for time and
 * for actions, population triggers, scheduled methods, stopping, the time limit, entity naming and
 * periodic events. Sim registers its entities in initialize, so each starts when run does.
 * Subclasses rerun every test here after setting system properties that choose another executive.
 */
package org.mitre.sim.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rules of the api3 core under the executive and flow chosen by the settings. */
public class ReferenceCoreTest {

  /** A simulation of the given entities. */
  public static class Sim extends Simulation {
    final Entity[] entities;
    public Sim(Entity... entities) { this.entities = entities; }
    public void initialize() { for (Entity e : entities) register(e); }
  }

  /** Waits for the given times and records when it wakes. */
  public static class Sleeper extends Entity {
    final double[] waits;
    final List<Double> woke = new ArrayList<Double>();
    boolean completed;
    public Sleeper(String name, double... waits) { super(name); this.waits = waits; }
    /**
     * Each wait is relative to the wake before it; waits of 2.5 and 1.0 wake at 2.5 and 3.5, the
     * times returnTime reports.
     */
    public void agenda() { for (double w : waits) woke.add(waitForTime(w).returnTime()); }
    public void entityComplete() { completed = true; }
  }

  /** Waits for an action with a back-stop. */
  public static class Waiter extends Entity {
    WaitResult result;
    public Waiter() { super("Waiter"); }
    /**
     * The 10.0 is a back-stop: with no action call, the wait ends at time 10 with no event.
     */
    public void agenda() { result = waitForAction(10.0); }
    public void actionPing() { }
  }

  /** Calls the waiter's action method at time 3. */
  public static class Caller extends Entity {
    final Waiter w;
    public Caller(Waiter w) { super("Caller"); this.w = w; }
    public void agenda() { waitForTime(3.0); w.actionPing(); }
  }

  @Test(timeout = 20000)
  public void waitForTimeAdvancesTheClock() {
    Sleeper s = new Sleeper("S", 2.5, 1.0);
    new Sim(s).run();
    assertEquals(Arrays.asList(2.5, 3.5), s.woke);
    assertTrue(s.completed);
  }

  @Test(timeout = 20000)
  public void actionMethodWakesWaitForActionAndBackStopOtherwise() {
    Waiter w = new Waiter();
    new Sim(w, new Caller(w)).run();
    assertTrue(w.result.actionOccurred());
    assertEquals("actionPing", w.result.getActionName());
    assertEquals(3.0, w.result.returnTime(), 0.0);

    Waiter alone = new Waiter();
    new Sim(alone).run();
    assertFalse(alone.result.eventOccurred());
    assertEquals(10.0, alone.result.returnTime(), 0.0);
  }

  @Test(timeout = 20000)
  public void actionMethodOnCompletedEntityIsRefused() {
    Sleeper s = new Sleeper("Done", 1.0);
    Waiter w = new Waiter();
    new Sim(s, w).run();
    // By the end of the run the waiter has timed out at 10 and completed, so calling its action
    // method afterwards must throw IllegalStateException.
    try {
      w.actionPing();
      fail();
    } catch (IllegalStateException expected) {
    }
  }

  /** Worker entities that live for a given time. */
  public static class Worker extends Sleeper {
    public Worker(String name, double life) { super(name, life); }
  }

  /** Watches the workers through a population and its triggers. */
  public static class Watcher extends Entity {
    final List<String> seen = new ArrayList<String>();
    /**
     * Registered only later, by Spawner, so the population must pick up entities added after it
     * was made.
     */
    Worker late = new Worker("W4", 1.0);
    public Watcher() { super("Watcher"); }
    public void agenda() {
      Population all = createPopulation(Worker.class);
      Filter first = new Filter() {
        public boolean passesFilter(Entity e) { return e.getName().equals("W1"); }
      };
      Population w1 = all.applyFilter(first);
      Population others = all.rejectFilter(first);
      // With W1, W2 and W3 running, all holds 3, the filter keeps 1, the rejection keeps the other
      // 2, and their join gives back 3, hence "3 1 2 3".
      seen.add(all.size() + " " + w1.size() + " " + others.size() + " " + w1.join(others).size());
      Entity w2 = others.toArray()[0].getName().equals("W2") ? others.toArray()[0] : others.toArray()[1];
      // Workers end at 1, 2 and 3, so the triggers fire at 1.0 when W1 leaves, at 2.0 when W2
      // leaves and at 3.0 when the last one goes.
      record(waitForActionOrTrigger(all.sizeBelow(3)));
      record(waitForActionOrTrigger(all.excludes(w2)));
      record(waitForActionOrTrigger(all.becomesEmpty()));
      register(new Spawner(this));
      // Spawner waits 1.0 from 3.0 and registers W4 at 4.0, firing sizeExceeds; includes(late)
      // then also ends at 4.0, as W4 is already a member.
      record(waitForActionOrTrigger(all.sizeExceeds(0)));
      record(waitForActionOrTrigger(all.includes(late)));
      assertTrue(createPopulation().contains(late));
    }
    void record(WaitResult r) { seen.add(r.returnTime() + " " + r.triggerOccurred()); }
  }

  /** Registers the watcher's late worker at time 1 after it starts. */
  public static class Spawner extends Entity {
    final Watcher watcher;
    public Spawner(Watcher w) { super("Spawner"); watcher = w; }
    public void agenda() { waitForTime(1.0); register(watcher.late); }
  }

  @Test(timeout = 20000)
  public void populationTriggersFireWhenMembershipChanges() {
    Watcher watcher = new Watcher();
    new Sim(new Worker("W1", 1.0), new Worker("W2", 2.0), new Worker("W3", 3.0), watcher).run();
    assertEquals(Arrays.asList("3 1 2 3", "1.0 true", "2.0 true", "3.0 true", "4.0 true", "4.0 true"),
        watcher.seen);
  }

  /** Schedules its own methods. */
  public static class Scheduler extends Entity {
    final List<String> ran = new ArrayList<String>();
    public Scheduler() { super("Scheduler"); }
    public void initialize() {
      // Times are delays from now; scheduling tick before note does not order them, and the later
      // time runs later.
      schedule("tick", 2.0);
      schedule("note", 1.0, new Object[] {"x"});
    }
    public void tick() { ran.add("tick " + getTimeNow()); }
    public void note(String s) { ran.add("note " + s + " " + getTimeNow()); }
  }

  @Test(timeout = 20000)
  public void scheduledMethodsRunAtTheirTimesAndBadRequestsAreRefused() {
    Scheduler s = new Scheduler();
    new Sim(s).run();
    assertEquals(Arrays.asList("note x 1.0", "tick 2.0"), s.ran);
    // Asked after the run: scheduling agenda, a negative delay, or a method the class lacks must
    // each throw IllegalArgumentException.
    for (Object[] bad : new Object[][] {{"agenda", 1.0}, {"tick", -1.0}, {"missing", 1.0}}) {
      try {
        s.schedule((String) bad[0], (Double) bad[1]);
        fail((String) bad[0]);
      } catch (IllegalArgumentException expected) {
      }
    }
  }

  /** Stops the simulation at time 2. */
  public static class Stopper extends Entity {
    boolean afterStop;
    public Stopper() { super("Stopper"); }
    /**
     * afterStop staying false shows that stopSimulation does not return into the agenda.
     */
    public void agenda() { waitForTime(2.0); stopSimulation(); afterStop = true; }
  }

  @Test(timeout = 20000)
  public void stopSimulationEndsTheRun() {
    Sleeper s = new Sleeper("Long", 1, 1, 1, 1, 1, 1);
    Stopper stopper = new Stopper();
    Sim sim = new Sim(s, stopper);
    sim.run();
    assertFalse(stopper.afterStop);
    assertEquals(2.0, sim.getTimeNow(), 0.0);
    // Long would wait until 6, yet the stop at 2.0 still lets it complete.
    assertTrue(s.completed);
  }

  @Test(timeout = 20000)
  public void everyStepDueAtTimeLastRunsAndNothingLater() {
    Sleeper a = new Sleeper("A", 1, 1, 0.5);
    Sleeper b = new Sleeper("B", 2, 0.5);
    Scheduler s = new Scheduler();
    Sim limited = new Sim(a, b, s);
    // Steps due exactly at 2.0 still run: A wakes at 1.0 and 2.0 but not 2.5, B at 2.0 but not
    // 2.5, and tick runs at 2.0.
    limited.setTimeLast(2.0);
    limited.run();
    assertEquals(Arrays.asList(1.0, 2.0), a.woke);
    assertEquals(Arrays.asList(2.0), b.woke);
    assertEquals(Arrays.asList("note x 1.0", "tick 2.0"), s.ran);
  }

  @Test
  public void entityNamesAndEntitySets() {
    // Names are trimmed, and a blank one is replaced by a name built from the class and a dash.
    assertEquals("Dog", new Sleeper("  Dog ").getName());
    assertTrue(new Sleeper(" ").getName().startsWith("ReferenceCoreTest$Sleeper-"));
    // Registration without run is enough for getEntities; asking for a type that is not an entity
    // class must throw IllegalArgumentException.
    Sim sim = new Sim();
    Worker w = (Worker) sim.register(new Worker("W", 1.0));
    sim.register(new Sleeper("S"));
    assertEquals(1, sim.getEntities(Worker.class).size());
    assertTrue(sim.getEntities(Worker.class).contains(w));
    assertEquals(2, sim.getEntities().size());
    try {
      sim.getEntities(String.class);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test(timeout = 20000)
  public void periodicEntityNotifiesEachPeriod() {
    final List<Double> times = new ArrayList<Double>();
    PeriodicEntity p = new PeriodicEntity(2.0);
    p.addSimEventListener(new SimEventListener() {
      public void simEventOccurred(SimEvent se) { times.add(se.getTime()); }
    });
    Sim sim = new Sim(p);
    // With a period of 2 and a time limit of 7, notices come at 2, 4 and 6; there is none at 0 and
    // none at 8.
    sim.setTimeLast(7.0);
    sim.run();
    assertEquals(Arrays.asList(2.0, 4.0, 6.0), times);
  }
}
