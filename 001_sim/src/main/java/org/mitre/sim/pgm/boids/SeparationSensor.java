package org.mitre.sim.pgm.boids;

import java.util.Iterator;

/** This sensor returns a force vector which is pointing away from any boid which is too close.
 */
public class SeparationSensor extends VisibilityBasedSensor {
    /**
     * Reused between calls, so the returned vector is overwritten by the next sense().
     */
    private Vector2d force = new Vector2d();

    public SeparationSensor( WorldState wm,Embodiment s )	{
        super( wm, s );
    }

    public static double distSeparation=10.0;

    /**
     * Sums vectors pointing away from visible close birds, each of length 1/distance. A bird 5
     * away adds 0.2.
     */
    public Object sense() {
        // Shadows the field; the comparisons below use this.theSensor explicitly.
        BirdBody theSensor = (BirdBody) this.theSensor;
        Vector2d tmp = new Vector2d();
        force.setZero();
        Iterator it = theWorld.entities();
        while( it.hasNext() ) {
            Object body = it.next();
            if ( !(body instanceof BirdBody ) ) continue;
            BirdBody otherBird = (BirdBody) body;
            if( otherBird != this.theSensor )
                if ( visible( otherBird, distSeparation ) ) {       //used the visible rule of VisibilityBasedSensor
                    tmp.setXY( ((BirdBody)this.theSensor).position );// to see who's within distSeparation
                    tmp.moins( otherBird.position );
                    double len=tmp.length();
                    tmp.fois( 1/(len*len) );  //divide by the squared distance
                    force.plus( tmp );        //and sum it into the separation vector/force
                }
        }
        return( force);
    }
}
