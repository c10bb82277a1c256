import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Map;

/**
 * The environment of the ad hoc peer simulation as AnimationDisplay draws it: the combat area,
 * the group area and each peer where the state puts it.
 */
public class AdHocEnv {

  private final AdHocTestCommsState state;

  public AdHocEnv(AdHocTestCommsState state) {
    this.state = state;
  }

  public void draw(Graphics g) {
    Rectangle combat = state.getCombatArea();
    g.setColor(Color.red);
    g.drawRect(combat.x, combat.y, combat.width, combat.height);
    g.setColor(Color.blue);
    g.drawPolygon(state.getGroupPolygon());
    for (Map.Entry<AdHocPeer, Point2D.Double> e : state.getEntityStates().entrySet()) {
      int x = (int) e.getValue().getX();
      int y = (int) e.getValue().getY();
      g.setColor(e.getKey().alive() ? Color.black : Color.gray);
      g.fillOval(x - 4, y - 4, 8, 8);
      g.drawString(e.getKey().getName(), x + 6, y - 6);
    }
  }
}
