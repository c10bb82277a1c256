/*
 * Mutable pair of counts, filled by BoidCountingSensor: birds seen and birds sharing the sensor's
 * colour.
 */
package org.mitre.sim.pgm.boids;

public class BoidCount {
  public int numSeen;
  public int numMyColor;

  public void clear() {
    numSeen=0;
    numMyColor=0;
  }

  public void set(int seen, int myColor)
  {
    numSeen=seen;
    numMyColor=myColor;
  }
	
  public BoidCount() {
    clear();
  }
}
