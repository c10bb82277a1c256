/*
 * Reports how far one peer's current location, read from the environment's entity states, lies
 * from a fixed point.
 */
import java.awt.geom.Point2D;

class DistFromMiddleSensor 
extends AdHocSensor
{

    AdHocPeer self;

    //-----------------------------------------------------------------------
    // Constructor
    //
    public DistFromMiddleSensor(AdHocPeer self) {
        this.self = self;
    }

    // Distance from this peer to the middle point (400, 330)
    public double getDist() {
        double myX;
        double myY;
        double dx;
        double dy;
    
        AdHocTestCommsState state = (AdHocTestCommsState)theEnvState;
        Point2D.Double location = state.getEntityStates().get(self);
        myX = location.getX(); 
        myY = location.getY();
        dx = myX-400.0;
        dy = myY-330.0;
        // Straight-line distance: a peer at (403, 334) gives dx 3 and dy 4, so the result is 5.
        return Math.sqrt(dx*dx+dy*dy);
  }
}
