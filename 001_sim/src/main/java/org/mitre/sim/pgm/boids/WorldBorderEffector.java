package org.mitre.sim.pgm.boids;

/** An effector that keeps the boid inside the simulation space:
 * without walls it wraps the boid to the opposite side,
 * with walls it keeps the boid just inside the border.
 * See also ObstacleSensor.
*/
public class WorldBorderEffector extends Effector {

	public WorldBorderEffector( WorldState w, Embodiment e )  {
		super( w, e );
	}

	public void act( Object params ) {
		WorldEmbodiment theWorld = (WorldEmbodiment) params;
		BirdBody thisBird = (BirdBody) theBody;
		double posX = thisBird.position.x;
		double posY = thisBird.position.y;

		// *** New position if birds have left the world
		if ( !Bird.avecMurs ) {
		    // Wraps to the opposite side: with largeur 300, x=305 becomes -295. Only one wrap per
		    // step.
		    if( posX>theWorld.largeur ) posX-=(2*theWorld.largeur);
		    else if( posX<-1*theWorld.largeur ) posX+=(2*theWorld.largeur);
		    if( posY>theWorld.hauteur ) posY-=(2*theWorld.hauteur);
		    else if( posY<-1*theWorld.hauteur ) posY+=(2*theWorld.hauteur);
	    }
		else {
		    // Clamps 0.1 inside the wall, keeping ObstacleSensor's divisor (wall minus position)
		    // at 0.1 rather than zero or negative. Velocity is left unchanged.
		    if( posX>theWorld.largeur ) posX=theWorld.largeur-0.1;
		    if( posX<-1*theWorld.largeur ) posX=-theWorld.largeur+0.1;
		    if( posY>theWorld.hauteur ) posY=theWorld.hauteur-0.1;
		    if( posY<-1*theWorld.hauteur ) posY=-theWorld.hauteur+0.1;
	    }
		thisBird.position.setXY( posX, posY );
	}

}
