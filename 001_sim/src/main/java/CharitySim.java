/*
 * Registers a good-cause entity and a philanthropist model holding it, then runs the simulation.
 */
import org.mitre.sim.api3.Simulation;

public class CharitySim extends Simulation {

  public void initialize() {
    GoodCauseModel g = new GoodCauseModel();
    register(g);
    register(new PhilanthropistModel(g));
  }

  public static void main(String[] args) {
    CharitySim s = new CharitySim();
    s.run();

  }

}
