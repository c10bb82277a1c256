import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

/**
 * The environment state of the ad hoc peer simulation: where each peer is, the combat area and
 * the polygon of the group area.
 */
public class AdHocTestCommsState {

  private final Map<AdHocPeer, Point2D.Double> entityStates = new HashMap<AdHocPeer, Point2D.Double>();
  private final Rectangle combatArea;
  private final Polygon groupPolygon;

  public AdHocTestCommsState(Rectangle combatArea, Polygon groupPolygon) {
    this.combatArea = combatArea;
    this.groupPolygon = groupPolygon;
  }

  /** The location of each peer, by peer. */
  public Map<AdHocPeer, Point2D.Double> getEntityStates() {
    return entityStates;
  }

  public Rectangle getCombatArea() {
    return combatArea;
  }

  public Polygon getGroupPolygon() {
    return groupPolygon;
  }
}
