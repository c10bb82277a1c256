/*
 * Checks two rules of the 002 executive: an entity waiting for infinite time neither advances the
 * clock nor keeps the run going, and a completed entity's delegate is no longer held once it has
 * finished.
 */
package org.mitre.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Rules of the 002 executive that TestAll leaves out. */
public class DelegateRulesTest {

  /** Waits for ever, or for one unit of time. */
  public static class Sleeper extends DefaultEntity {
    final double wait;
    Sleeper(double wait) { this.wait = wait; }
    public void agenda() { waitForTime(wait); }
  }

  @Test(timeout = 20000)
  public void entityEventsAndWaitsThatNeverEnd() {
    final List<String> events = new ArrayList<String>();
    Simulation sim = new Simulation() {
      public void initialize() { }
    };
    sim.register(new Sleeper(Double.POSITIVE_INFINITY), "Forever");
    Entity once = sim.register(new Sleeper(1.0), "Once");
    // Reached through Once, but the expected list holds Forever's events too; Forever completes at
    // 1.0, after Once, when nothing else is left to run.
    org.mitre.sim.exec.EntityEventSupport support = once.getExec().getEntityEventSupport();
    support.addEntityEventListener(new EntityEventListener() {
      public void entityInitialized(EntityEvent ee) { events.add("init " + ee.getEntity().getName()); }
      public void entityCompleted(EntityEvent ee) {
        events.add("done " + ee.getEntity().getName() + " " + ee.getEntity().getTimeNow());
      }
    });
    sim.run();
    assertEquals(1.0, sim.getTimeNow(), 0.0);   // the endless wait kept nothing alive
    assertEquals(Arrays.asList("init Forever", "init Once", "done Once 1.0", "done Forever 1.0"), events);
  }

  /** Registers a delegate that soon completes, and looks for it once it has. */
  public static class Source extends DefaultEntity {
    WeakReference<EntityDelegate> brief;
    public void agenda() {
      // Only a weak reference is kept here, so the delegate can be collected once nothing else
      // holds it; the loop below gives the collector up to 20 chances after the zero-wait sleeper
      // has completed.
      brief = new WeakReference<EntityDelegate>(entity.register(new Sleeper(0.0)).getDelegate());
      waitForTime(1.0);
      for (int i = 0; i < 20 && brief.get() != null; i++) System.gc();
    }
  }

  @Test(timeout = 20000)
  public void completedEntitiesAreLetGo() {
    Simulation sim = new Simulation() {
      public void initialize() { }
    };
    Source source = new Source();
    sim.register(source);
    sim.run();
    assertNull(source.brief.get());
  }
}
