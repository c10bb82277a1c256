/*
 * Moves a bird one step: it caps the force at maxForce and divides by masse to get the
 * acceleration. It adds that to the velocity, caps the speed at maxSpeed and moves the position by
 * the velocity.
 */
package org.mitre.sim.pgm.boids;

public class ForceApplicationEffector extends Effector
{
  public ForceApplicationEffector(WorldState w, Embodiment e)
  {
    super(w, e);
  }

  public void act(Object params)
  {
    Vector2d force = (Vector2d) params;
    BirdBody thisBird = (BirdBody) theBody;
    // Controle de la vitesse et l'acceleration maximale
    if(force.length()>Bird.maxForce) {
      force.normaliser();
      force.fois(Bird.maxForce);
    }
    force.fois(1/Bird.masse);
    thisBird.acceleration.setXY(force);
    thisBird.vitesse.plus(thisBird.acceleration);        
    if(thisBird.vitesse.length()>Bird.maxSpeed) {
	thisBird.vitesse.normaliser();
	thisBird.vitesse.fois(Bird.maxSpeed);
    }
    thisBird.position.plus(thisBird.vitesse);
  }

}
