/*
 * Answers position questions for one peer: each method reads the shared environment state, looks
 * up the peer's location and tests it against the combat area or group polygon, cutting
 * coordinates to int first.
 */
import java.awt.Polygon;
import java.awt.geom.Point2D;

class DistFromGridCenterAdHocSensor extends AdHocSensor implements Common{

  AdHocPeer self;
  AdHocEffector testCommsAdHocEffector;
  AdHocTestCommsState state;

  //-----------------------------------------------------------------------
  // Constructor
  //
  public DistFromGridCenterAdHocSensor(AdHocPeer self) {
    testCommsAdHocEffector = new AdHocEffector();
    this.self = self;
  }
  
  public boolean insideCombatArea(){
	state = (AdHocTestCommsState)AdHocEffector.theEnvState;
	Point2D.Double location = state.getEntityStates().get(self);
	return state.getCombatArea().contains((int)location.getX(), (int)location.getY());
  }
  public boolean insideGroupArea(){
	state = (AdHocTestCommsState)AdHocEffector.theEnvState;
	Point2D.Double location = state.getEntityStates().get(self);
	return state.getGroupPolygon().contains((int)location.getX(), (int)location.getY());
  }
  // True if moving by (dx, dy) would cross the group polygon's border
  public boolean acrossGroupPolygon(double dx,double dy){
	state = (AdHocTestCommsState)AdHocEffector.theEnvState;
	  Point2D.Double location = state.getEntityStates().get(self);
	  Polygon groupPolygon = state.getGroupPolygon();
	  boolean current = groupPolygon.contains((int)location.getX(), (int)location.getY());
	  // The offset is added before the cast to int, so 10.7 + 0.5 becomes 11 while 10.2 + 0.5
	  // stays 10.
	  boolean after = groupPolygon.contains((int)(location.getX()+dx), (int)(location.getY()+dy));
	  // True only when the two tests differ: inside now and outside after, or the reverse.
	  return ((current&&!after)||(!current&&after));
  }
}
