package org.mitre.sim.pgm.boids;

import java.util.Iterator;

/** A sensor which determines the force a bird
 * should repel against. This occurs when the
 * repulsor's population is larger than repulsees.*/
public class RepulsionSensor extends ProximityBasedSensor  {
    /**
     * Reused between calls, so the returned vector is overwritten by the next sense().
     */
    private Vector2d force = new Vector2d();

    public RepulsionSensor( WorldState wm,Embodiment s )	{
        super( wm, s );
    }

    public static double distRepulsion=100.0;

    public Object sense() {
        BirdBody otherBird;
        BirdBody thisBird = (BirdBody) theSensor;
        Vector2d tmp = new Vector2d();
        force.setZero();
        int nbTot=0;	//nombre d'agents de couleur diff
        // Starts at 1 to count this bird itself.
        int nbCopain=1;
        Iterator it = theWorld.entities();
        while( it.hasNext() ) {
            Object body = it.next();
            if( !(body instanceof BirdBody ) )
                continue;
            otherBird = (BirdBody) body;
            if( otherBird != thisBird && otherBird.myColor != thisBird.myColor )
                if ( proximal( otherBird, distRepulsion ) ) {
                    nbTot += 1;

                    tmp.setXY( thisBird.position );
                    tmp.moins( otherBird.position );
                    double len=tmp.length();
                    // Each term has length 1/distance: a bird 10 away adds 0.1.
                    tmp.fois( 1/(len*len) );  //on divise par la distance au carré
                    force.plus( tmp );
                }
            if( otherBird != thisBird && otherBird.myColor == thisBird.myColor )
                if ( proximal( otherBird, distRepulsion ) ) {nbCopain += 1;}
        }
        // If own-colour birds nearby, self included, exceed twice the other-colour ones, the force
        // points toward them instead of away. Example: 5 > 2*2 flips.
        if ((nbCopain>nbTot*2)) force.fois(-1);
        return (force);
    }
}
