/*
 * Edits a java.io.File property value for a JavaBeans property sheet. It offers a JFileChooser
 * without control buttons as the custom editor, and a JLabel that holds the file name used for
 * painting. The chooser's listener, setAsText and setValue all route to changeFile. changeFile
 * updates the label and then notifies the registered listeners.
 */
package org.mitre.sim.api3.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

public class FilePropertyEditor implements PropertyEditor
{
/**
 * Current value; null means no file is chosen.
 */
File file;
JLabel filename= new JLabel("");
JFileChooser jfc= new JFileChooser();

public FilePropertyEditor() 
  {
  jfc.addPropertyChangeListener
    (new PropertyChangeListener()
	{
	public void propertyChange(PropertyChangeEvent evt)
	  {
	  // Only a new selection matters; other chooser property changes are ignored.
	  if(evt.getPropertyName() ==
	     JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)
	    {
	    Object o=evt.getNewValue();
	    if(o!=null)
	      setAsText(o.toString());
	    else
	      setValue(null);
	    }
	  }
	});
  jfc.setControlButtonsAreShown(false);
  // Starts empty, so the tooltip reads "No File Selected"; support already exists because field
  // initializers run before this body.
  setValue(null);
  }

 public void setValue(Object o)
   {
   changeFile((File)o);
   }

 public void setAsText(String s) throws IllegalArgumentException
   {
   try {
     // A null string makes File's constructor throw, which comes out as IllegalArgumentException
     // carrying the text.
     setValue(new File(s));
   }
   catch(Throwable t) {
	t.printStackTrace();
	throw new IllegalArgumentException(s);
   }
   }

 public String getJavaInitializationString()
   {
   if (file == null)
     return "null";
   // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
   // doubled again: C:\a"b gives "C:\\a\"b".
   return "new java.io.File(\"" + getAsText().replace("\\", "\\\\").replace("\"", "\\\"") + "\")";
   }
 
 private void changeFile(File f)
   {
   file=f;
   if(file!=null)
     {
       filename.setText(file.getName());
       filename.setToolTipText(file.getAbsolutePath());
     }
   else
     {
       filename.setText("");
       filename.setToolTipText("No File Selected");
     }
   filename.repaint();
   // Both values are null, so the event always fires; listeners read the new file with getValue.
   support.firePropertyChange("", null, null);
   }
 
 public Object getValue()
   {
   return file;
   }
 
 public boolean isPaintable() { return true; }

 public void paintValue(Graphics gfx, Rectangle r)
   {
   Font f=gfx.getFont();
   FontMetrics fm=gfx.getFontMetrics();
   
   // This centers the ascent vertically: height 20 and ascent 12 give vpad 4 and a baseline 16
   // below r.y.
   int vpad=(r.height-fm.getAscent())/2;

   gfx.setFont(filename.getFont());
   gfx.drawString(filename.getText(), r.x, r.y + r.height - vpad);
   gfx.setFont(f);
   }

 public String getAsText() {
     if (file == null)
	 return null;
     return file.getAbsolutePath();
 }

 public String[] getTags() {
     return null;
 }

 public Component getCustomEditor() { return jfc; }

 public boolean supportsCustomEditor() { return true; }

 public Dimension getPreferredSize()
   {
   Dimension d=filename.getPreferredSize();
   // An empty or short name still gets at least 60 pixels.
   if(d.width<60) d.width=60;
   return d;
   }

 public void addPropertyChangeListener(PropertyChangeListener l)
   {
     support.addPropertyChangeListener(l);
   }
 
 public void removePropertyChangeListener(PropertyChangeListener l
					  )
   {
     support.removePropertyChangeListener(l);
   }

 private PropertyChangeSupport support = 
   new PropertyChangeSupport(this);
}
