/*
 * Draws a bird as a filled triangle that points along its velocity, green for colour 0 and red for
 * any other colour, shifted by the given largeur and hauteur offsets.
 */
package org.mitre.sim.pgm.boids;

import java.awt.Color;
import java.awt.Graphics;

public class Boid {

     private BirdBody myBody;

     public Boid(BirdBody body) {
	myBody = body;
     }

    public Color mapColor(int color) {
      switch (color) {
	case 0: return Color.green;
	default : return Color.red;
      }
    }

	public void paintBoid(BirdBody body, Graphics g, int largeur, int hauteur) {

                // Points the painter at another body for a single paint, so one Boid can draw any
                // bird, and then restores its own body.
                BirdBody originalBody = myBody;
                myBody = body;
                paint(g, largeur, hauteur);
                myBody = originalBody;
	}

	public void paint(Graphics g, int largeur, int hauteur) {
		int len = 9, wid = 4;
		int x[];
		int y[];
		x = new int[3];
		y = new int[3];
		final int posX = largeur + new Double(myBody.position.x).intValue();
		final int posY = hauteur + new Double(myBody.position.y).intValue();
		final double direction = myBody.vitesse.getAngle();
		double cos = Math.cos(direction);
		double sin = Math.sin(direction);

		g.setColor(mapColor(myBody.myColor));

		// The nose is len 9 ahead along the heading. For heading 0 the points are (9,0), (-4,4)
		// and (-4,-4) relative to the position.
		x[0] = posX+(int)(len*cos);
		y[0] = posY+(int)(len*sin);
		x[1] = posX-(int)(wid*cos+wid*sin);
		y[1] = posY-(int)(wid*sin-wid*cos);
		x[2] = posX-(int)(wid*cos-wid*sin);
		y[2] = posY-(int)(wid*sin+wid*cos);

		g.fillPolygon(x, y, 3);

	}
}
