/*
 * Builds the starting world: one WorldEmbodiment of the given size, then nbGreen birds of colour
 * 0, then nbRed birds of colour 1, and last the world body itself as an entity.
 */
package org.mitre.sim.pgm.boids;

public class BoidsWorldState extends WorldState
{

  public BoidsWorldState(int nbRed, int nbGreen, int height, int width)
  {
    System.out.println("Generating new BoidsWorldState(" + nbRed + "," + nbGreen + "," + height + "," + width + ")");
    BirdBody newBird;
    WorldEmbodiment theWorld = new WorldEmbodiment(height, width);
    for(int i=0;i<nbGreen;i++)
    {
      newBird = new BirdBody(theWorld, 0);
      addEntity(newBird);
    }
    for(int i=0;i<nbRed;i++)
    {
      newBird = new BirdBody(theWorld, 1);
      addEntity(newBird);
    }
    
    // Add the world embodiment
    addEntity(theWorld);
    
  }
  
}
