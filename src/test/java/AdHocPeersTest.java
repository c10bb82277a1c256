/*
 * Places ad hoc peers by hand in a test comms state and checks three things: their sensors,
 * filtered populations of them during a run, and painting the animation display before it has a
 * size. placePeers builds a fresh state before each test and also stores it in AdHocSensor's
 * static field. The sensors and the observer therefore read the positions that place writes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.mitre.sim.api3.Entity;
import org.mitre.sim.api3.Population;
import org.mitre.sim.api3.ReferenceCoreTest.Sim;

/** The ad hoc peers' sensors and filters, for peers placed by hand. */
public class AdHocPeersTest {

  AdHocTestCommsState state;
  TargetPeer inGroup, inCombat, outside;

  /**
   * Only records the position in the state's map; registering the peer with a simulation is left
   * to the caller.
   */
  TargetPeer place(String name, double x, double y) {
    TargetPeer p = new TargetPeer(name);
    state.getEntityStates().put(p, new Point2D.Double(x, y));
    return p;
  }

  @Before
  public void placePeers() {
    // The rectangle and the square polygon are both centred on (400, 330), so InGroup at (403,
    // 334) is 3 and 4 away, 5 in all; InCombat lies in the rectangle only, and Outside lies beyond
    // its left edge at 100.
    state = new AdHocTestCommsState(new Rectangle(100, 80, 600, 500),
        new Polygon(new int[] {300, 500, 500, 300}, new int[] {250, 250, 450, 450}, 4));
    AdHocSensor.theEnvState = state;
    inGroup = place("InGroup", 403, 334);
    inCombat = place("InCombat", 150, 120);
    outside = place("Outside", 50, 40);
  }

  @Test
  public void sensorsAnswerForPeersPlacedByHand() {
    assertEquals(5.0, new DistFromMiddleSensor(inGroup).getDist(), 1e-9);
    DistFromGridCenterAdHocSensor g = new DistFromGridCenterAdHocSensor(inGroup);
    assertTrue(g.insideCombatArea());
    assertTrue(g.insideGroupArea());
    // These expect a move of (120, 0) to cross the polygon's right edge at 500, and a move of (10,
    // 10) to stay inside.
    assertTrue(g.acrossGroupPolygon(120, 0));
    assertFalse(g.acrossGroupPolygon(10, 10));
    DistFromGridCenterAdHocSensor c = new DistFromGridCenterAdHocSensor(inCombat);
    assertTrue(c.insideCombatArea());
    assertFalse(c.insideGroupArea());
    assertTrue(c.acrossGroupPolygon(200, 200));
    assertFalse(new DistFromGridCenterAdHocSensor(outside).insideCombatArea());
  }

  static Set<String> names(Population p) {
    Set<String> names = new HashSet<String>();
    for (Entity e : p.toArray()) names.add(e.getName());
    return names;
  }

  /** Looks at the peers through filtered populations while the simulation runs. */
  public static class Observer extends Entity {
    final AdHocPeersTest test;
    Set<String> group, alive, aliveInGroup;
    public Observer(AdHocPeersTest test) { super("Observer"); this.test = test; }
    public void agenda() {
      waitForTime(0.5);
      register(test.place("Newcomer", 400, 300));   // dormant until the executive takes it up
      Population peers = createPopulation(AdHocPeer.class);
      group = names(peers.applyFilter(new groupPeerFilter()));
      alive = names(peers.applyFilter(new aliveGroupPeerFilter()));
      aliveInGroup = names(peers.applyFilter(new groupPeerFilter()).applyFilter(new aliveGroupPeerFilter()));
    }
  }

  @Test(timeout = 20000)
  public void populationsFilteredByGroupAndLife() {
    Observer o = new Observer(this);
    Sim sim = new Sim(inGroup, inCombat, outside, o);
    sim.setTimeLast(2.0);
    sim.run();
    assertEquals(Set.of("InGroup", "Newcomer"), o.group);
    // Newcomer counts for the group filter, being placed inside the polygon at 0.5, but not for
    // the alive one.
    assertEquals(Set.of("InGroup", "InCombat", "Outside"), o.alive);
    assertEquals(Set.of("InGroup"), o.aliveInGroup);
  }

  @Test(timeout = 10000)
  public void displayPaintedBeforeItHasASizeReturns() {
    new AnimationDisplay(10, new AdHocEnv(state)).update(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).getGraphics());
  }
}
