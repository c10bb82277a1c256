package org.mitre.sim.pgm.boids;

import java.util.Iterator;
import java.util.LinkedList;

/** This is a record of the world state of bodies that have been instantiated. */
public class WorldState {
	private LinkedList contents = new LinkedList();

	public void addEntity( Embodiment e ) { contents.add( e ); }

	public void removeEntity( Embodiment e ) { contents.remove( e ); }

	/**
	 * Iterates the live list. Adding or removing an entity during iteration throws
	 * ConcurrentModificationException.
	 */
	public Iterator entities() { return( contents.iterator() ); }
}
