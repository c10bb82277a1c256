import org.mitre.sim.api3.Entity;

/**
 * A peer of the ad hoc peer simulation: an entity that lives in steps of one time unit at a
 * location held in the environment state.
 */
public class AdHocPeer extends Entity {

  private final DistFromGridCenterAdHocSensor groupSensor;

  public AdHocPeer(String name) {
    super(name);
    groupSensor = new DistFromGridCenterAdHocSensor(this);
  }

  public void agenda() {
    while (true) {
      waitForTime(1.0);
    }
  }

  /** True while the peer takes part in the simulation. */
  public boolean alive() {
    return entityIsAlive(this);
  }

  /** True when the peer stands inside the group area. */
  public boolean insideGroupArea() {
    return groupSensor.insideGroupArea();
  }
}
