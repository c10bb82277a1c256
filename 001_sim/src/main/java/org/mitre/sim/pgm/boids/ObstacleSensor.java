/*
 * Computes a wall-avoidance force for one bird. For each WorldEmbodiment in the world state, each
 * wall closer than distObstacles that the bird is moving toward adds a push against that velocity
 * component, divided by the distance left to that wall. The sum is then multiplied by Bird.masse.
 * The same force object is zeroed and returned on every call.
 */
package org.mitre.sim.pgm.boids;

import java.util.Iterator;

/** A sensor which determines the force to apply to the boid to avoid collision with the simulation walls.*/
public class ObstacleSensor extends Sensor {
    /**
     * Reused across calls, so the vector a caller got from sense() is overwritten by the next
     * call.
     */
    private Vector2d force = new Vector2d();

    public ObstacleSensor(WorldState wm, Embodiment s) {
        super(wm, s);
    }

    public static double distObstacles=20.0;

    /** Calculates Vector that is the sum of Forces to avoid walls. */

    public Object sense() {
        BirdBody thisBird = (BirdBody) theSensor;
        Vector2d tmp = new Vector2d();
        force.setZero();
        Iterator it = theWorld.entities();
        while( it.hasNext() ) {
            Object body = it.next();
            if ( !(body instanceof WorldEmbodiment ) ) continue;
            WorldEmbodiment theWorld = (WorldEmbodiment) body;

            // *** Obstacles
            // Right
            if( theWorld.largeur - thisBird.position.x<distObstacles
                && thisBird.vitesse.x>0.0 )
               {
                // Example: largeur 300, x 290 and vitesse.x 2 give 2/10, a push of -0.2; the push
                // grows as the gap shrinks.
                tmp.setXY( -1*thisBird.vitesse.x/(theWorld.largeur-thisBird.position.x) , 0.0 );
                force.plus( tmp );
               }

            // Left
            if( thisBird.position.x < -theWorld.largeur + distObstacles
                && thisBird.vitesse.x < 0.0 )
               {
                tmp.setXY( -1*thisBird.vitesse.x/(theWorld.largeur+thisBird.position.x) , 0.0 );
                force.plus( tmp );
               }

            // Up
            if(thisBird.position.y > theWorld.hauteur - distObstacles
                && thisBird.vitesse.y>0.0 ) {
                tmp.setXY( 0.0 , -1*thisBird.vitesse.y/(theWorld.hauteur-thisBird.position.y) );
                force.plus( tmp );
               }
            // Down
            if( thisBird.position.y < -theWorld.hauteur + distObstacles
                && thisBird.vitesse.y < 0.0 ) 
               {
                tmp.setXY( 0.0 , -1*thisBird.vitesse.y/(theWorld.hauteur+thisBird.position.y));
                force.plus( tmp );
               }

        // Runs inside the loop, so the scaling is applied once per WorldEmbodiment met.
        force.fois(Bird.masse);

        }
    return( force );
    }
}
