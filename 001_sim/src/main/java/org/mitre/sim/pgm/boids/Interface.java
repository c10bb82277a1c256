package org.mitre.sim.pgm.boids;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/** Implements the Applet/Application that draws the boids and simulation info.
 * You can derive from this to build your own fancy GUI.  This is an example class
 * which provides a basic GUI inside of the browser.*/
public class Interface extends Applet implements ActionListener, WindowListener, ItemListener {

    /**
     * Canvas that owns the world state and the simulation thread; every button action goes through
     * it.
     */
    private Monde leMonde;          //The Canvas in which the boids 
                                     //go round
	private Button startButton = null;          //GUI parts
    private Button stopButton;
    private Button resetButton;
    private TextField nbVertText;    //Textfields for number of green
    private TextField nbRougeText;   //and red boids.

	//Checkboxes to select which rules the birds obey
	private Checkbox regleSeparation;
	private Checkbox regleCohesion;
	private Checkbox regleAllignement;
	private Checkbox regleRepulsion;
	private Checkbox avecMurs;
	private Checkbox role;

    /**
     * Builds the GUI. Only Reset is usable at first, because the boid counts are read from the
     * text fields when Reset is pressed.
     */
    public void init() {
        super.init();

        //Général
        Panel panel = new Panel( new BorderLayout() );
        Panel simulation = new Panel( new BorderLayout() );

        leMonde = new Monde();                 //add the simulation canvas. 
        simulation.add(leMonde, BorderLayout.CENTER);

        Panel boutons = new Panel( new FlowLayout() );  //Create the control buttons
        startButton = new Button("Start");     //and add them to the layout
        startButton.setActionCommand("start");
        startButton.addActionListener(this);
        // Start stays disabled until Reset has read the counts and rebuilt the world state.
        startButton.setEnabled(false);

        stopButton = new Button("Stop");
        stopButton.setActionCommand("stop");
        stopButton.addActionListener(this);
        // Stop is enabled only while a simulation runs.
        stopButton.setEnabled(false);

        resetButton = new Button("Reset");
        resetButton.setActionCommand("reset");
        resetButton.addActionListener(this);

        boutons.add(startButton);
        boutons.add(stopButton);
        boutons.add(resetButton);
        simulation.add(boutons, BorderLayout.SOUTH);

        panel.add(simulation, BorderLayout.WEST );

        // Eight rows: two count fields and six checkboxes. Adding a control needs another row
        // here.
        Panel parametres = new Panel( new GridLayout(8, 1) );

        Panel greenOne = new Panel( new FlowLayout() ); //Create the Green boids
        greenOne.add( new Label("Green Boids:") );    //add and add them to the layout
        nbVertText = new TextField("20",4);
        greenOne.add(nbVertText);
        parametres.add( greenOne );

        Panel redOne = new Panel( new FlowLayout() );   //Create the Red boids
        redOne.add( new Label("Red Boids:") );        //add and add them to the layout
        nbRougeText = new TextField("2",4);
        redOne.add(nbRougeText);
        parametres.add(redOne);

        //initialisation par défaut ratio
        leMonde.setRatio(20, 2);

        // The name set below is what itemStateChanged matches on. Renaming one side silently
        // disconnects the checkbox.
        regleSeparation =new Checkbox("Separation :",true); //add a checkbox to parametres
        regleSeparation.setName("regleSeparation");
        regleSeparation.addItemListener(this);
        parametres.add(regleSeparation);

        regleCohesion =new Checkbox("Cohesion :",true);
        regleCohesion.setName("regleCohesion");
        regleCohesion.addItemListener(this);
        parametres.add(regleCohesion);

        regleAllignement =new Checkbox("Alignment :",true);
        regleAllignement.setName("regleAllignement");
        regleAllignement.addItemListener(this);
        parametres.add(regleAllignement);

        regleRepulsion  =new Checkbox("Repulsion :",true);
        regleRepulsion.setName("regleRepulsion");
        regleRepulsion.addItemListener(this);
        parametres.add(regleRepulsion);

        avecMurs=new Checkbox("Walls :",true);
        avecMurs.setName("avecMurs");
        avecMurs.addItemListener(this);
        parametres.add(avecMurs);

        panel.add( parametres, BorderLayout.EAST );         //add the parameters panel to the main panel

        // Added after parametres was placed in the panel, but it still fills the grid's eighth
        // row.
        role = new Checkbox("Role Changes :",false);
        role.setName("role");
        role.addItemListener(this);
        parametres.add(role);

        add(panel);
    }

    /** in case you want to build a stand-alone application around
     * this interface (also helpful if you're building an applet
     * subclass).  */
    public static void main(String args[]) {
        Frame fenetre = new Frame("Boids");            //Create the stand-alone Frame
        Interface inter = new Interface();             //add the Applet

        fenetre.addWindowListener(inter);
        fenetre.add(inter);
        fenetre.setSize(400,320);
        // A frame does not call init() the way an applet viewer does. It must run before pack() so
        // the components exist to be sized.
        inter.init();
        // pack() sizes the frame from preferred sizes, including the canvas's fixed 600x500.
        fenetre.pack();
        fenetre.show();
    }

    @Override
    public void start() {
        // Rebuilds the world state each time the applet starts. The canvas must already have a
        // size, because reset() reads it.
        leMonde.reset();
    }

    public void actionPerformed(ActionEvent e) {
        if ( e.getActionCommand().equals("start") ) {
            stopButton.setEnabled(true);
            leMonde.start();
            startButton.setEnabled(false);
            // Reset is disabled while running. A reset replaces the state Monde paints, while the
            // running World keeps the old one.
            resetButton.setEnabled(false);
        }

        if ( e.getActionCommand().equals("stop") ) {
            startButton.setEnabled(true);
            resetButton.setEnabled(true);
            // After Stop, Start without Reset builds a new World over the same world state, so the
            // boids continue from where they stopped.
            leMonde.stop();
            stopButton.setEnabled(false);
        }


        if ( e.getActionCommand().equals("reset") ) {
            startButton.setEnabled(true);

            // Non-numeric text throws NumberFormatException here, before the counts or the world
            // state change.
            leMonde.setVR( new Integer(nbVertText.getText()).intValue(),
                           new Integer(nbRougeText.getText()).intValue() );

            leMonde.reset();
            leMonde.repaint();
        }

    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        // Signals the simulation thread to stop before the JVM exits.
        leMonde.stop();
        System.exit(0);
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }
    public void windowDeactivated(WindowEvent e) {
    }

    /** This method is called when any of the behavior-selection checkboxes are changed.
     * It takes the state of the box and sends that into its coresponding parameter in the
     * simulation object. */
    public void itemStateChanged( ItemEvent e ) {
        // Only checkboxes carry a rule name to dispatch on.
        if ( !( e.getItemSelectable() instanceof Checkbox ) ) return;

        String regle = ((Checkbox)(e.getItemSelectable())).getName();

        // The Bird flags are static, so a change applies to every bird at once, including those in
        // a running simulation.
        if ( regle.equals("regleSeparation") && regleSeparation != null )
             Bird.regleSeparation=regleSeparation.getState();

        if ( regle.equals("regleCohesion") && regleCohesion != null )
             Bird.regleCohesion=regleCohesion.getState();

        if ( regle.equals("regleAllignement") && regleAllignement != null )
            Bird.regleAlignement=regleAllignement.getState();

        if ( regle.equals("regleRepulsion") && regleRepulsion != null )
            Bird.regleRepulsion=regleRepulsion.getState();

        if ( regle.equals("avecMurs") && avecMurs != null )
            Bird.avecMurs=avecMurs.getState();

        // Role changes are a static flag of World too, so every World that a Start creates
        // follows the box.
        if ( regle.equals("role") && role != null )
            World.roleChangeAllowed=role.getState();
    }


}
