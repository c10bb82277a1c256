package org.mitre.sim.api3.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.mitre.sim.api3.Simulation;
import org.mitre.sim.api3.util.BasicFormatter;
import org.mitre.sim.api3.util.TextAreaHandler;

public class LogDisplay implements ComponentPanel {
  private Simulation s;
  private Logger l;
  private Handler logFileHandler;

  /**
    * @param s The Simulation to display
    * @param p A set of properties.  var.property is the name of the
    *          set of properties to get the config information from
   **/
  public Component getComponent(final Simulation s, Properties p) {
    // The "logger.name" property must be present, since Logger.getLogger rejects null.
    Logger l=Logger.getLogger(p.getProperty("logger.name"));
    final JTextArea jta=new JTextArea(25, 80);
    jta.setEditable(false);
    final TextAreaHandler h=new TextAreaHandler(jta, p);
    // The default level OFF shows nothing until a level is chosen.
    h.setLevel(Level.parse(p.getProperty("handler.level", "OFF")));
    String formatterClassName = p.getProperty("handler.formatter.class",
      "org.mitre.sim.api3.util.BasicFormatter");
    String formatterFormat = p.getProperty("handler.formatter.format");
    Formatter formatter = null;
    try {
      // Any failure to load, instantiate or cast the configured class falls back to
      // BasicFormatter.
      formatter = (Formatter) Class.forName(formatterClassName).newInstance();
    } catch (Throwable t) {
      formatter = new BasicFormatter();
    }
    // The format string is applied only to BasicFormatter instances.
    if (formatter instanceof BasicFormatter && formatterFormat != null)
      ((BasicFormatter)formatter).applyFormat(formatterFormat);
    h.setFormatter(formatter);
    l.addHandler(h);
    JPanel handlerLevelPanel= new JPanel();
    handlerLevelPanel.setLayout(new BoxLayout(handlerLevelPanel, 
					  BoxLayout.X_AXIS));
    handlerLevelPanel.add(new JLabel("Log Level"));
    JComboBox jcb=new JComboBox(new Object[]{"ALL", "FINEST", "FINER", "FINE",
						 "CONFIG", "INFO", "WARNING", "SEVERE", "OFF"});
    // Nine rows show every level without scrolling.
    jcb.setMaximumRowCount(9);
    jcb.setEditable(false);
    // The standard Level names match the entries listed above.
    jcb.setSelectedItem(h.getLevel().toString());
    jcb.addItemListener
      (new ItemListener() {
	  public void itemStateChanged(ItemEvent e) {
	    if(e.getStateChange()==e.SELECTED) {
	      h.setLevel(Level.parse((String)e.getItem()));
	      // The file handler follows the text area's level whenever one is open.
	      if (logFileHandler != null)
		logFileHandler.setLevel(h.getLevel());
	    }
	  }
	});
    handlerLevelPanel.add(Box.createHorizontalStrut(10));
    handlerLevelPanel.add(jcb);
    final JCheckBox logToFile = new JCheckBox("Log to file");
    logToFile.addActionListener
      (new ActionListener() {
	public void actionPerformed(ActionEvent ae) {
	  // Here jcb is the "Log to file" check box, not the level combo box.
	  JCheckBox jcb = (JCheckBox) ae.getSource();
	  if (jcb.isSelected()) {
	      // Do this later so that Swing has had a chance to think
	    SwingUtilities.invokeLater
	      (new Runnable() {
		private void showErrorMessage(File f, String s) {
		  JOptionPane.showMessageDialog
		    (jta, "Unable to " + s + "write " + f + ".",
		     "File not writeable", JOptionPane.ERROR_MESSAGE);
		}
		public void run() {
		  File selectedFile = null;
		  // The loop exits only through break with a usable file or return on cancel; any other
		  // dialog result reopens the chooser.
		  while (true) {
		    // lastDirectory is static, so the last folder is shared by all panels.
		    JFileChooser jfc = new JFileChooser(lastDirectory);
		    jfc.setApproveButtonText("Create/Open");
		    jfc.setDialogTitle("Select file to log to");
		    int returnValue = jfc.showDialog(jta, null);
		    if (returnValue == JFileChooser.APPROVE_OPTION) {
		      selectedFile = jfc.getSelectedFile();
		      lastDirectory = selectedFile.getParentFile();
		      if (selectedFile.exists()) {
			// An existing unwritable file reports an error and prompts again.
			if (!selectedFile.canWrite())
			  { showErrorMessage(selectedFile, "over");  continue; }
			int confirm = JOptionPane.showConfirmDialog
			  (jta, "File " + selectedFile + " exists.\n" +
			     "Overwrite?", "File Exists",
			   JOptionPane.YES_NO_OPTION);
			// Answering no reopens the chooser instead of abandoning the request.
			if (confirm == JOptionPane.YES_OPTION)
			  break;
			else
			  continue;
		      } else {
			try {
			  // createNewFile returns false if the file appeared meanwhile; that case re-prompts.
			  if (selectedFile.createNewFile())
			    break;
			  else
			    { showErrorMessage(selectedFile, "");  continue; }
			} catch (IOException e) {
			  showErrorMessage(selectedFile, "");
			  continue;
			}
		      }
		    } else if (returnValue == JFileChooser.CANCEL_OPTION) {
		      // Cancel unchecks the box so it matches the absence of a file handler.
		      jcb.setSelected(false);
		      return;
		    }
		  }
		  if (selectedFile != null) {
		    try {
		      // Opening the stream truncates an existing file, which the user confirmed above.
		      FileOutputStream fos =
			new FileOutputStream(selectedFile);
		      logFileHandler =
			new StreamHandler(fos, h.getFormatter());
		      logFileHandler.setLevel(h.getLevel());
		      l.addHandler(logFileHandler);
		      jcb.setText("Logging to file: " + selectedFile);
		    } catch (Throwable t) {
		      // On failure the box stays checked but no file handler is added.
		      t.printStackTrace();
		    }
		  }
		}
	      });
	  } else {
	    // Unchecking removes and closes the handler, which closes the file.
	    l.removeHandler(logFileHandler);
	    logFileHandler.close();
	    logFileHandler = null;
	    jcb.setText("Log to file");
	  }
	}
      });
    handlerLevelPanel.add(Box.createHorizontalStrut(10));
    JPanel loggerPanel = new JPanel();
    loggerPanel.setLayout(new BoxLayout(loggerPanel, BoxLayout.Y_AXIS));
    JPanel tmp=new JPanel();
    tmp.add(new JLabel("Logger " + l.getName(), JLabel.CENTER));
    loggerPanel.add(tmp);
    loggerPanel.add(handlerLevelPanel);
    tmp=new JPanel();
    tmp.setLayout(new BoxLayout(tmp, BoxLayout.X_AXIS));
    tmp.add(logToFile);    
    // The empty panel takes the remaining width so the check box stays at the left.
    tmp.add(new JPanel());
    loggerPanel.add(tmp);
    loggerPanel.add(new JScrollPane(jta));
    return loggerPanel;
  }
  /**
   * A null value starts the first chooser in its default directory.
   */
  private static File lastDirectory = null;
}
