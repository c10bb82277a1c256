package org.mitre.sim.pgm.boids;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Iterator;

/** This is the canvas on which everything is drawn by calling this class's
 * paint() method.  The class is set up as a canvas, so if you want this to
 * be embedded in an applet or other GUI, just put an instance of this class
 * into that GUI.  Usually it does this in Interface.
 * It handles the behavior and properties related to what is to be drawn.  It
 * also implements a listener which allows it to be called when each round of simulation
 * is computed.  Currently each time a round is
 * simulated, this repaints everything drawn in the canvas.
 **/
public class Monde extends Canvas implements SimulationEventListener {

	/**
	 * Screen graphics; the finished off-screen image is copied here in one step.
	 */
	private	Graphics	myGraphics;		// Where to draw graphics.
	private	Graphics	myCanvas;		// The double-bufferring canvas.
	private	Image		myImage;
	// *** Motor variables
	public Boid drawingBoid;
	private int nbGreen, nbRed;			// number of each uniform color agent in the simulation

	/**
	 * Coordinates are centred: x runs from -largeur to largeur. A 600-pixel-wide canvas gives
	 * largeur 300.
	 */
	public int largeur, hauteur;			// half dimensions of the simulation window

	public BoidsWorldState worldState;      // The container for the simulation items
	public World update;			        // Creates behavior Embodiments and State and runs the simulation
	public Thread simthread;			    // Thread running the simulation
	public double simTime;                  // Current simulation time
    public boolean isApplet=true;

	public Monde() {
		// A Boid with no body, used only to paint each BirdBody.
		drawingBoid = new Boid( null );
	}

    public void setWorldState( WorldState ws ) { worldState = (BoidsWorldState) ws; }

	public void setRatio( int nbVert, int nbRouge ) {
		nbGreen = nbVert;
		nbRed = nbRouge;
	}

	public void setVR( int nbVert, int nbRouge ) {
		setRatio( nbVert , nbRouge );
	}

	/**
	 * Needs a displayed, sized canvas. Before that, createImage returns null.
	 */
	public void initGraphique() {
		largeur = getSize().width/2;
		hauteur = getSize().height/2;
		// Odd sizes lose a pixel: a 601-pixel width gives a 600-pixel buffer.
		myImage = createImage(largeur*2, hauteur*2);
		myCanvas = myImage.getGraphics();
		myGraphics = getGraphics();
	}

	public Dimension getMinimumSize()   { return getPreferredSize(); }

	public Dimension getMaximumSize()   { return getPreferredSize(); }

	/**
	 * Minimum, maximum and preferred sizes are equal, so layouts keep the canvas at 600x500.
	 */
	public Dimension getPreferredSize() { return new Dimension(600, 500); }

	public void reset() {
        initGraphique();                    //set up double buffer display
	    // Argument order is red, green, height, width, which is not the order setRatio takes.
	    worldState = new BoidsWorldState( nbRed, nbGreen, hauteur, largeur );
	}

	public void start() {
	    // At most one simulation thread is started. Each start creates a fresh World over the
	    // current world state.
	    if ( simthread == null) {                                         //only if not already run
	        update = new World( worldState );
	        update.setPace(1);
	        update.ambassador.addListener(this);
	        simthread = new Thread() { public void run() { update.run(); } };
	        simthread.start();
	    }
	}

	public void stop() {
		// The thread is waited for before the reference is cleared, so a later start() never runs
		// a second World beside it.
		if (simthread!=null && simthread.isAlive() ) {          //only if not null && currently running
		    update.ambassador.signalStop();
			try { simthread.join(); } catch (InterruptedException e) { }
			simthread = null;
		}
	}

	public void end() {
	     // Uses the time from the most recent simulation event.
	     update.setTimeLast(simTime-1);                   //set the simulation end time
	    }


	public void run() {
	    while(update != null)
		    try{
		    	Thread.sleep(10);
		    }catch(InterruptedException e) { }
	}
	    /** Overriding paint() allows this instance
	     * (which is a canvas) to repaint itself
	     * in different stages of simulation.
	     */
	public void paint(Graphics g) {
		Color bgColor = Color.white;		// Background canvas color

		// *** Draw background first:
		if( myCanvas==null )return;

		myCanvas.setColor( bgColor );		// Default class background color
		myCanvas.fillRect( 0, 0, largeur*2-1, hauteur*2-1);
		myCanvas.setColor(Color.black);
	    myCanvas.drawRect( 0, 0, largeur*2-1, hauteur*2-1);	// a rectangular border.

		// *** Draw the boid on the canvas
        Iterator ents = worldState.entities();
        while( ents.hasNext() ) {
            Object ent = ents.next();
            if ( !( ent instanceof BirdBody ) ) continue;
            drawingBoid.paintBoid( (BirdBody)ent, myCanvas, largeur, hauteur );
        }

        // *** Draw image onto canvas
		myGraphics.drawImage( myImage, 0, 0, this );
	}

	/**
	 * Skips AWT's default background clear before paint, which would flicker.
	 */
	public void update(Graphics g) {
		paint(g);
	}

    /**
     * Runs on the simulation thread. repaint() only queues the drawing on the AWT thread.
     */
    public void handleSimulationEvent( SimulationEvent event ) {
        simTime = event.time;
        repaint();
    }

}
