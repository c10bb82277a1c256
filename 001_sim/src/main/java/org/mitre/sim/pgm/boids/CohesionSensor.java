/*
 * Steers a bird toward the centroid of the visible birds of its own colour within distCohesion. It
 * sums their positions, divides by their count and subtracts its own position. With no such
 * neighbour it returns the zero vector.
 */
package org.mitre.sim.pgm.boids;

import java.util.Iterator;

//Capteur de cohésion
public class CohesionSensor extends VisibilityBasedSensor
{
  private Vector2d force=new Vector2d();

  public CohesionSensor(WorldState wm, Embodiment s)
  {
    super(wm, s);
  }
  public static double distCohesion = 100;

  public Object sense()
  {
    BirdBody otherBird;
    BirdBody thisBird = (BirdBody) theSensor;
    Object body;
    force.setZero();
    int nbTot=0, nbMyColor=0;

    for(Iterator it = theWorld.entities();
           it.hasNext(); ) {

      if (!((body = it.next()) instanceof BirdBody))
              continue;
      otherBird = (BirdBody) body;
      if(otherBird!=thisBird &&
              visible(otherBird, distCohesion))
      {
         nbTot++;
         if (otherBird.myColor==thisBird.myColor) {
              nbMyColor++;
	      force.plus(otherBird.position);
         }
      }
    }
    if(nbMyColor>0) {
      // Example: neighbours at (0,0) and (10,0) average to (5,0), so a bird at (2,0) gets (3,0).
      force.fois(1.0/nbMyColor);
      force.moins(thisBird.position);
    }
    return force;
  }
}
