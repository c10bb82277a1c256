/*
 * Base for actions applied to one body in a world; each subclass decides the type that act takes.
 */
package org.mitre.sim.pgm.boids;

public abstract class Effector
{
  protected WorldState theWorld;
  protected Embodiment theBody;

  public Effector(WorldState world, Embodiment body)
  {
    theWorld = world;
    theBody = body;
  }

  public abstract void act(Object params);
}
