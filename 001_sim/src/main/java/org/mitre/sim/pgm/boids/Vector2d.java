/*
 * Mutable 2D vector with public x and y. The methods plus, moins, fois and normaliser change this
 * vector in place, so callers copy a position with the copy constructor before subtracting from
 * it.
 */
package org.mitre.sim.pgm.boids;

/** A special property used for boid's Velocity and Position. */
public class Vector2d {
    public double x,y;

    public Vector2d() {
        x = 0.0; y = 0.0;
    }

	public Vector2d(double xVal, double yVal) {
		x = xVal;
		y = yVal;
	}

    public Vector2d( Vector2d vect ) {
        x = vect.x;
        y = vect.y;
    }

	public void setZero() {
		x = 0.0; y = 0.0;
	}

	public void setXY(double xVal, double yVal) {
		x = xVal;
		y = yVal;
	}

    public void setXY( Vector2d vect ) {
		x = vect.x;
		y = vect.y;
	}

    public double length() {
        return( Math.sqrt( x*x+y*y ) );
    }

    /**
     * Vectors with squared length under 1e-9 are left unchanged rather than divided by a near-zero
     * length.
     */
    public void normaliser() {
        double zero = 1e-9;
        double len = length();
        if( len*len < zero ) return;
        fois( 1.0/len );
    }

    /**
     * Result lies in (-π, π]; e.g. (-1, 1) gives π + atan(-1) = 3π/4.
     */
    public double getAngle() {
        double zero = 1e-9;

        if( x*x<zero ) {
            if ( y>=0 ) return( Math.PI/2 );
            return( -Math.PI/2. );
        }
        if ( x>=0 ) return( Math.atan( y/x ) );
        if ( y>=0 ) return( Math.PI + Math.atan( y/x ) );
            return( Math.atan( y/x )-Math.PI );
    }

	public void plus( Vector2d vect ) {
		x += vect.x;
		y += vect.y;
	}

    public void moins( Vector2d vect ) {
		x -= vect.x;
		y -= vect.y;
	}

	public void fois( double nbr ) {
		x *= nbr;
		y *= nbr;
	}

	public double point( Vector2d vect ) {
		return( x*vect.x+y*vect.y );
	}
}
