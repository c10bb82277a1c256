package org.mitre.sim.pgm.boids;

/** Classe abstraite permettant de tester la proximité entre deux boids.*/
public abstract class ProximityBasedSensor extends Sensor  {

    public ProximityBasedSensor(WorldState wm, Embodiment s) {
        super( wm, s );
    }

    /**
     * Distance only, with no view angle. Exactly at the distance counts as near, and the bird
     * itself (distance 0) always does.
     */
    protected boolean proximal( BirdBody otherBird, double distance ) {
        Vector2d tmp = new Vector2d( ((BirdBody)theSensor).position );
        tmp.moins( otherBird.position );
        if( tmp.length() > distance ) return( false );
        return( true );
    }
}
