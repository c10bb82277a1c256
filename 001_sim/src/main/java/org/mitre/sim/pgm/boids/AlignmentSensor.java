/*
 * Returns the average heading of visible birds of the same colour within distAlignement as the
 * alignment steering vector, reusing one Vector2d that callers then scale in place.
 */
package org.mitre.sim.pgm.boids;

import java.util.Iterator;

public class AlignmentSensor extends VisibilityBasedSensor
{
  private Vector2d force = new Vector2d();
  public AlignmentSensor(WorldState wm, Embodiment s)
  {
	super(wm, s);
  }

  public static double distAlignement = 100;
  
  public Object sense()
  {
	BirdBody otherBird; 
	BirdBody thisBird = (BirdBody) theSensor; 
	Vector2d tmp = new Vector2d();
	force.setZero();
	int nbTot=0;
	Object body;
	
    for(Iterator it = theWorld.entities();
        it.hasNext(); ) {
	   if (!((body = it.next()) instanceof BirdBody))
              continue;
           otherBird = (BirdBody) body;
           if(otherBird != thisBird && otherBird.myColor==thisBird.myColor && visible(otherBird,
                 distAlignement)) 
           {    
        	nbTot++;
 		tmp.setXY(otherBird.vitesse);
		// Scaling by the reciprocal length makes each neighbour's velocity a unit vector, so a
		// fast bird does not outweigh a slow one in the average.
		tmp.fois(1/tmp.length());
		force.plus(tmp);
           }
	}
	if (nbTot > 0) {force.fois(1.0/nbTot);}
	return force;
  }
   
}
