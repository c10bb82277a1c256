/*
 * Simulation entity for one boid. Each update reads the enabled sensors, scales each returned
 * vector by its static weight and sums them into laForce. It then hands the total to the force
 * effector and lets the border effector act on the world body. The static flags and weights are
 * shared by every bird. When the world allows it, and more than 10 seconds of wall-clock time have
 * passed since the last change, the bird counts same-colour birds and may take a random new
 * colour.
 */
package org.mitre.sim.pgm.boids;

import org.mitre.sim.api3.Entity;

public class Bird extends Entity
{

  public BirdBody myBody;
  public SeparationSensor separation;
  public CohesionSensor cohesion;
  public AlignmentSensor alignment;
  public RepulsionSensor repulsion;
  public ObstacleSensor obstacles;
  public BoidCountingSensor counter;
  public ForceApplicationEffector forces;
  public WorldBorderEffector borders;
  public World theWorld;
  private Vector2d laForce;

  public static boolean regleSeparation = true, regleCohesion = true, regleAlignement = true, regleRepulsion = true;

  public static boolean avecMurs = true, avecMursPlein = true;

  public static double  maxSpeed = 2.5, maxForce = 1.7, visibleAngle = 90;

  public static double separationForce = 1, cohesionForce = 0.0001, alignementForce = 1, repulsionForce = 5, obstaclesForce = 80;
  public static double masse = 1;
  public static double vecteurAccel = 0.85;
  private static double visibleAngleCos = Math.cos(visibleAngle);
  private static double coheAngleCos;
  public long timeAtChange = System.currentTimeMillis();

  /**
   * Shared counter that gives each bird a distinct name such as Bird0 or Bird1, in creation order.
   */
  private static int birdId=0;


  public Bird(WorldState worldState, BirdBody body, World world)
  {
    super("Bird" + birdId);
    birdId++;

    theWorld = world;
    myBody = body;
    separation = new SeparationSensor(worldState, myBody);
    cohesion = new CohesionSensor(worldState, myBody);
    alignment = new AlignmentSensor(worldState, myBody);
    repulsion = new RepulsionSensor(worldState, myBody);
    obstacles = new ObstacleSensor(worldState, myBody);
    counter = new BoidCountingSensor(worldState, myBody);

    forces = new ForceApplicationEffector(worldState, myBody);
    borders = new WorldBorderEffector(worldState,myBody);

    laForce = new Vector2d();
    world.register(this);
  }

  public void setColor(int color) 
  {
  	myBody.myColor = color;
  }

  public int randomColor()
  {
    if(Math.random()<0.5) return 0;
    else return 1;
  }
	

  public void update()
  {
    Vector2d force;
    // Cleared each step because laForce is reused; each sensor returns its own reused vector,
    // which is scaled in place before being added.
    laForce.setZero();
    // Agrege des forces
    if(regleSeparation) {
      force = (Vector2d) separation.sense();
      force.fois(separationForce);
      laForce.plus(force);
    }
    if(regleCohesion) { 
      force = (Vector2d) cohesion.sense();
      force.fois(cohesionForce);
      laForce.plus(force);
    }
    if(regleAlignement) {
      force = (Vector2d) alignment.sense();
      force.fois(alignementForce);
      laForce.plus(force);
    }
    if(regleRepulsion) {
      force = (Vector2d) repulsion.sense();
      force.fois(repulsionForce);
      laForce.plus(force); 
    }
    if(avecMurs) {
      force = (Vector2d) obstacles.sense();
      force.fois(obstaclesForce);
      laForce.plus(force);
    }
    forces.act(laForce);
    borders.act(theWorld.body);

    // Le changement automatique de role 
    if ((theWorld.roleChangeAllowed) &&
        (System.currentTimeMillis()-timeAtChange > 10000))
      changeRole();
  }

  public void changeRole()
  {
    // The timer restarts even when the colour is kept, so the next check comes 10 seconds later.
    timeAtChange = System.currentTimeMillis();
    BoidCount bc = (BoidCount)counter.sense();
    if (incorrectSquad(bc))
	  setColor(randomColor());
  }
  
  public boolean incorrectSquad(BoidCount bc)
  {
    // True when more than 70% of the counted birds share this colour; e.g. 8 of 10 gives 0.8, so
    // the bird draws 0 or 1 with even odds. A zero count returns false instead of dividing.
    if ((bc.numSeen != 0) && ((bc.numMyColor*1.0/bc.numSeen) > 0.7))
    {
	  return true;
    } else {
	  return false;
    }
    
  }
  
  

  public void agenda()
  {
    // Loops for the life of the entity, calling waitForTime(10.0) between updates.
    while(true) {
      update();
      waitForTime(10.0);
    }
  }

}
