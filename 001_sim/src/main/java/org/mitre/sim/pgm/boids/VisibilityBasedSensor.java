package org.mitre.sim.pgm.boids;

/** Abstract sensor which tests whether another boid is within a distance and inside the visible angle.*/
public abstract class VisibilityBasedSensor extends Sensor  {

    public VisibilityBasedSensor( WorldState wm, Embodiment s ) {
		super(wm, s);
	}

	/**
	 * Computed once at class load, so later changes to Bird.visibleAngle have no effect here.
	 */
	private static double visibleAngleCos = Math.cos( Bird.visibleAngle );

	protected boolean visible( BirdBody otherBird, double distance ) {
		Vector2d tmp = new Vector2d( otherBird.position );
		tmp.moins( ((BirdBody)theSensor).position );
		if( tmp.length() > distance )	return( false );
		Vector2d tmp2 = new Vector2d( ((BirdBody)theSensor).vitesse );
		// A zero velocity stays zero, making the dot product 0.
		tmp2.normaliser();
		tmp.normaliser();
		// Dot product of the unit heading with the unit offset, i.e. the cosine of the angle
		// between them.
		if( tmp2.point( tmp ) < visibleAngleCos ) return( false );
        return( true );
    }
}
