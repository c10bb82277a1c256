/*
 * Edits a java.awt.Color for a JavaBeans property sheet. The value lives in color, and a
 * JColorChooser, kept in step in both directions, is the custom editor. Every setValue, whether
 * from code, text or the chooser, fires a nameless property change so that listeners reread the
 * editor.
 */
package org.mitre.sim.api3.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Property editor for java.awt.Color: paints a swatch of the colour and offers a colour chooser
 * as its custom editor.
 */
public class ColorPropertyEditor implements PropertyEditor
{
Color color;
JColorChooser jcc= new JColorChooser();

public ColorPropertyEditor()
  {
  // A colour picked in the chooser becomes the editor value.
  jcc.getSelectionModel().addChangeListener
    (new ChangeListener()
	{
	public void stateChanged(ChangeEvent evt)
	  {
	  Color c=jcc.getColor();
	  // The equality test stops a loop: setValue calls jcc.setColor, which fires this listener
	  // again, and with the same colour no second setValue follows.
	  if(c!=null && !c.equals(color))
	    setValue(c);
	  }
	});
  }

 public void setValue(Object o)
   {
   // A null value is accepted, and the chooser then keeps its last colour.
   color=(Color)o;
   if(color!=null && !color.equals(jcc.getColor()))
     jcc.setColor(color);
   // With null old and new values, PropertyChangeSupport delivers this even when the colour is
   // unchanged.
   support.firePropertyChange("", null, null);
   }

 public Object getValue()
   {
   return color;
   }

 /**
  * Text form is the RGB value as a decimal or 0x hex number, as Color.decode reads it.
  */
 public void setAsText(String s) throws IllegalArgumentException
   {
   try {
     setValue(Color.decode(s));
   }
   catch(NumberFormatException e) {
     // The bad text is rethrown as the exception type that PropertyEditor declares for setAsText.
     throw new IllegalArgumentException(s);
   }
   }

 public String getAsText() {
     if (color == null)
	 return null;
     // Masking drops the alpha byte and leading zeros are not kept, so red gives 0xff0000 and
     // black gives 0x0, which setAsText reads back.
     return "0x" + Integer.toHexString(color.getRGB() & 0xffffff);
 }

 public String getJavaInitializationString()
   {
   if (color == null)
     return "null";
   // Only red, green and blue are written, so alpha is lost.
   return "new java.awt.Color(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
   }

 public boolean isPaintable() { return true; }

 public void paintValue(Graphics gfx, Rectangle r)
   {
   if (color == null)
     return;
   Color old=gfx.getColor();
   gfx.setColor(color);
   gfx.fillRect(r.x, r.y, r.width, r.height);
   gfx.setColor(Color.black);
   // The border lies one pixel inside r, so its right and bottom edges stay within the rectangle.
   gfx.drawRect(r.x, r.y, r.width - 1, r.height - 1);
   // Restores the caller's colour.
   gfx.setColor(old);
   }

 public String[] getTags() {
     // Null means no fixed list of choices, so editing goes through the text or the chooser.
     return null;
 }

 public Component getCustomEditor() { return jcc; }

 public boolean supportsCustomEditor() { return true; }

 public Dimension getPreferredSize()
   {
   return new Dimension(40, 16);
   }

 public void addPropertyChangeListener(PropertyChangeListener l)
   {
     support.addPropertyChangeListener(l);
   }

 public void removePropertyChangeListener(PropertyChangeListener l)
   {
     support.removePropertyChangeListener(l);
   }

 private PropertyChangeSupport support =
   new PropertyChangeSupport(this);
}
