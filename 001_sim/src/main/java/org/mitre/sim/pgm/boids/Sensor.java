package org.mitre.sim.pgm.boids;

/** A superclass of several sensors used by the Bird.*/
public abstract class Sensor {
	protected WorldState		theWorld;
	/**
	 * The body of the bird doing the sensing; subclasses cast it.
	 */
	protected Embodiment		theSensor;

	public Sensor( WorldState wm, Embodiment s ) {
		theWorld  = wm;
		theSensor = s;
	}

	/**
	 * Returns Object; each caller casts to the type its sensor produces.
	 */
	public abstract Object sense();
}
