package org.mitre.sim.pgm.boids;

/** The body that represents the world.
 * It's a small package containing 2 integers which are the size of the simulation screen.
*/
public class WorldEmbodiment extends Embodiment {
	/**
	 * Used as half sizes: the walls are at plus or minus largeur and hauteur.
	 */
	public int hauteur;
	public int largeur;

	public WorldEmbodiment( int h, int l ) {
		hauteur=h;
		largeur=l;
	}
}
