/*
 * Counts every BirdBody in the world, with no distance or visibility test, and separately counts
 * the others that share its colour. It clears and returns the same BoidCount on each call.
 */
package org.mitre.sim.pgm.boids;

import java.util.Iterator;

//Capteur comptant le nombre de boids vus de même couleur
public class BoidCountingSensor extends Sensor
{
  private BoidCount count = new BoidCount();

  public BoidCountingSensor(WorldState wm, Embodiment s)
  {
    super(wm,s);
  }

  public Object sense()
  {
    BirdBody otherBird;
    BirdBody thisBird = (BirdBody) theSensor;
    Object body;
    count.clear();
    for(Iterator it = theWorld.entities();
         it.hasNext(); ) {
      if (!((body = it.next()) instanceof BirdBody)) {
	 continue;
      } else {
        otherBird = (BirdBody) body;
	// numSeen includes the sensing bird itself, while numMyColor leaves it out.
	count.numSeen++;
        if(otherBird!=theSensor &&
              otherBird.myColor==thisBird.myColor)
	{
	   count.numMyColor++;
	}
      }
    }
    return count;
  }

}
