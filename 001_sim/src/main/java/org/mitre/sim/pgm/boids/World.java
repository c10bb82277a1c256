package org.mitre.sim.pgm.boids;

import java.util.Iterator;

import org.mitre.sim.api3.Simulation;

/** This is the class that runs the simulation over its world state
 * (WorldState).  It does that by creating a Bird for each BirdBody
 * of the BoidsWorldState that is instantiated in Monde (the canvas).
 **/
public class World extends Simulation {
    public SimTimeAmbassador    ambassador;
    public WorldState           worldState;
    public WorldEmbodiment      body;
    public int                  nbBoids;
	public static boolean 		roleChangeAllowed = false;

    private double      	    thisTime;
    private boolean             running;

    /**
     * Birds are not created here but in initialize().
     */
    public World( BoidsWorldState ws ) {
        ambassador = new SimTimeAmbassador();
        nbBoids = 0;
        worldState = ws;
    }


    /**
     * The ambassador is registered before the birds. Each Bird is given this World, but this class
     * does not keep it.
     */
    public void initialize() {
        running = true;
        register( ambassador );
        Iterator it = worldState.entities();
        while ( it.hasNext() ) {
           Object o = it.next();
           if ( o instanceof BirdBody )
               new Bird( worldState, (BirdBody) o, this );
           else
           if ( o instanceof WorldEmbodiment ) body = (WorldEmbodiment) o;
        }
    }

	/**
	 * Only flag changed when the run ends.
	 */
	public void simulationComplete() { running = false; }

}
