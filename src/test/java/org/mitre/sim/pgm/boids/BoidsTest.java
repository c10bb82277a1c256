/*
 * Runs the boids world without a window, checks each steering sensor against bodies placed by
 * hand, and checks that stopping ends a run. The birds helper picks the BirdBody entities out of a
 * world state. The body helper places a bird at a given position and velocity, so each sensor's
 * result can be worked out from the layout.
 */
package org.mitre.sim.pgm.boids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The boids without a window. */
public class BoidsTest {

  /**
   * Keeps the iteration order of entities(), which the movement test relies on to pair bodies
   * before and after the run.
   */
  static List<BirdBody> birds(WorldState ws) {
    List<BirdBody> birds = new ArrayList<BirdBody>();
    for (Iterator it = ws.entities(); it.hasNext(); ) {
      Object o = it.next();
      if (o instanceof BirdBody) birds.add((BirdBody) o);
    }
    return birds;
  }

  @Test(timeout = 20000)
  public void birdsMoveAndStayInsideTheWalls() {
    BoidsWorldState ws = new BoidsWorldState(2, 8, 60, 80);
    List<Vector2d> before = new ArrayList<Vector2d>();
    // Copies each position, so a later change to the body's own vector does not alter the saved
    // one.
    for (BirdBody b : birds(ws)) before.add(new Vector2d(b.position));
    World world = new World(ws);
    world.setTimeLast(200.0);
    world.run();
    List<BirdBody> after = birds(ws);
    for (int i = 0; i < after.size(); i++) {
      BirdBody b = after.get(i);
      // Every bird must have moved in at least one coordinate.
      assertTrue(b.position.x != before.get(i).x || b.position.y != before.get(i).y);
      // With walls of 60 and 80, x must stay within ±80 and y within ±60.
      assertTrue(Math.abs(b.position.x) <= 80 && Math.abs(b.position.y) <= 60);
    }
  }

  /**
   * Adds to ws a bird of the given colour at (x, y) with velocity (vx, vy), tied to the embodiment
   * w.
   */
  static BirdBody body(WorldState ws, WorldEmbodiment w, int color, double x, double y, double vx, double vy) {
    BirdBody b = new BirdBody(w, color);
    b.position.setXY(x, y);
    b.vitesse.setXY(vx, vy);
    ws.addEntity(b);
    return b;
  }

  @Test
  public void sensorsPushTheRightWayForBodiesPlacedByHand() {
    WorldState ws = new WorldState();
    WorldEmbodiment w = new WorldEmbodiment(100, 100);
    ws.addEntity(w);
    BirdBody me = body(ws, w, 0, 0, 0, 1, 0);
    body(ws, w, 0, 5, 0, 0, 2);       // close ahead
    body(ws, w, 0, 40, 30, 0, 2);
    body(ws, w, 0, 40, -30, 0, 4);
    // At x 60 but of colour 1, this bird takes no part in the sums below, which use only the three
    // colour-0 birds.
    body(ws, w, 1, 60, 0, -1, 0);     // the other colour

    Vector2d sep = (Vector2d) new SeparationSensor(ws, me).sense();
    // The push is along -x, away from the neighbour 5 units straight ahead.
    assertEquals(-0.2, sep.x, 1e-9);
    assertEquals(0.0, sep.y, 1e-9);
    Vector2d coh = (Vector2d) new CohesionSensor(ws, me).sense();
    // The mean of the three colour-0 positions is ((5 + 40 + 40) / 3, (0 + 30 - 30) / 3) = (85/3,
    // 0), measured from me at the origin.
    assertEquals(85.0 / 3, coh.x, 1e-9);
    assertEquals(0.0, coh.y, 1e-9);
    Vector2d ali = (Vector2d) new AlignmentSensor(ws, me).sense();
    assertEquals(0.0, ali.x, 1e-9);
    // The three colour-0 neighbours all fly along +y, so the result points straight along y.
    assertEquals(1.0, ali.y, 1e-9);

    // The first WorldState is only there for body's addEntity; the sensor reads alone, which holds
    // just the embodiment and this bird.
    BirdBody nearWall = body(new WorldState(), w, 0, 95, -98, 2, -1);
    WorldState alone = new WorldState();
    alone.addEntity(w);
    alone.addEntity(nearWall);
    Vector2d obs = (Vector2d) new ObstacleSensor(alone, nearWall).sense();
    // The push is away from the nearest walls: negative x away from x = 100 and positive y away
    // from y = -100.
    assertEquals(-0.4, obs.x, 1e-9);
    assertEquals(0.5, obs.y, 1e-9);

    // the view cone is decided by the angle alone, whatever the distance
    WorldState pair = new WorldState();
    BirdBody looker = body(pair, w, 0, 0, 0, 1, 0);
    SeparationSensor eye = new SeparationSensor(pair, looker);
    // A body 0.3 behind, well within the distance 10, is still out of view.
    assertFalse(eye.visible(body(pair, w, 0, -0.3, 0, 1, 0), 10));   // close behind
    double side = Math.toRadians(100);
    // At 100 degrees from the heading and 5 units away, the body is in view, so the cone reaches
    // past a right angle on each side.
    assertTrue(eye.visible(body(pair, w, 0, 5 * Math.cos(side), 5 * Math.sin(side), 1, 0), 10));
  }

  @Test(timeout = 20000)
  public void stopEndsTheRun() throws Exception {
    final World world = new World(new BoidsWorldState(1, 3, 60, 80));
    // Released after three simulation events, showing the run is under way before the stop.
    final CountDownLatch stepped = new CountDownLatch(3);
    world.ambassador.addListener(new SimulationEventListener() {
      public void handleSimulationEvent(SimulationEvent e) { stepped.countDown(); }
    });
    Thread runner = new Thread() { public void run() { world.run(); } };
    runner.start();
    assertTrue(stepped.await(10, TimeUnit.SECONDS));
    // Stops the run from this thread; the timed join then shows whether run returned.
    world.ambassador.signalStop();
    runner.join(10000);
    assertFalse(runner.isAlive());

    // the canvas's Stop waits for its run, so a Start after it runs one World only
    Monde monde = new Monde();
    monde.setWorldState(new BoidsWorldState(1, 3, 60, 80));
    monde.start();
    Thread first = monde.simthread;
    // stop returns only after the simulation thread that start began has ended.
    monde.stop();
    assertFalse(first.isAlive());
  }
}
