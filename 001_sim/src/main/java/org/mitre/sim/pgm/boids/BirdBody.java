/*
 * Holds the position, velocity, acceleration and colour of one bird. It starts at a random spot in
 * a largeur by hauteur box centred on the origin, moving mostly along positive y.
 */
package org.mitre.sim.pgm.boids;

public class BirdBody extends Embodiment
{
  public Vector2d position;
  public Vector2d vitesse;
  public Vector2d acceleration;
  public int myColor;
  
  public BirdBody(WorldEmbodiment theWorld, int color)
  {  
    myColor = color; 
    position = new Vector2d();
    vitesse = new Vector2d();
    acceleration = new Vector2d();
    position.setXY(((Math.random()-0.5)*theWorld.largeur), 
                  ((Math.random()-0.5)*theWorld.hauteur));
    vitesse.setXY(Math.random()-0.5, Math.random()-0.5);
    vitesse.normaliser();
    // Example: a random unit direction scaled to 0.25, plus (0, 0.75), times maxSpeed 2.5, puts
    // the starting y speed between 1.25 and 2.5.
    vitesse.fois(0.25);
    vitesse.plus(new Vector2d(0.0, 0.75));
    vitesse.fois(Bird.maxSpeed); 
  }

}
