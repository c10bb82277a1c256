/*
 * Builds the environment state from a combat rectangle and a five-vertex group polygon, and gives
 * it to every sensor through the static AdHocSensor.theEnvState. initialize places five
 * TargetPeers at fixed points. main shows that state in a frame through AdHocEnv and an
 * AnimationDisplay, starts the drawing and then runs the simulation at a set pace.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;

import org.mitre.sim.api3.Simulation;

/**
 * Starts the ad hoc peer simulation: a few TargetPeers in the environment state, shown in an
 * AnimationDisplay while the simulation runs.
 */
public class AdHocSim extends Simulation {

  final AdHocTestCommsState state;

  public AdHocSim(AdHocTestCommsState state) {
    this.state = state;
    // Sensors read this static field, so a second AdHocSim would replace the state that every
    // sensor sees.
    AdHocSensor.theEnvState = state;
  }

  public void initialize() {
    double[][] places = {{400, 330}, {300, 250}, {520, 400}, {150, 120}, {650, 540}};
    for (int i = 0; i < places.length; i++) {
      TargetPeer peer = new TargetPeer("Target-" + (i + 1));
      // The location enters the state before register, so AdHocEnv can draw the peer from the
      // first frame.
      state.getEntityStates().put(peer, new Point2D.Double(places[i][0], places[i][1]));
      register(peer);
    }
  }

  public static void main(String[] args) {
    // The x and y coordinates are in separate arrays, so the third vertex, for example, is (600,
    // 420).
    Polygon group = new Polygon(new int[] {250, 550, 600, 400, 200}, new int[] {200, 200, 420, 500, 420}, 5);
    AdHocSim sim = new AdHocSim(new AdHocTestCommsState(new Rectangle(100, 80, 600, 500), group));
    AnimationDisplay display = new AnimationDisplay(10, new AdHocEnv(sim.state));
    display.setBackgroundColor(Color.white);
    Frame frame = new Frame("Ad Hoc Peers");
    frame.add(display);
    frame.setSize(800, 660);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.setVisible(true);
    display.startDrawing();
    sim.setPace(100);
    sim.run();
  }
}
