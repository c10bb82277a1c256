/*
 * Builds a Swing panel that shows records from one named simulation logger in a read-only text
 * area, with a level selector and an option to also copy records to a file. getComponent finds the
 * logger reflectively and attaches a TextAreaHandler configured from the properties. It then wires
 * a level combo box and a "Log to file" checkbox. The file handler shares the text handler's
 * formatter, and the combo box sets the level on both handlers.
 */
package org.mitre.sim.api3.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.mitre.sim.api3.Simulation;
import org.mitre.sim.api3.util.BasicFormatter;
import org.mitre.sim.util.TextAreaHandler;

/**
 * A ComponentPanel that displays a simulation specified logger on the screen as text,
 * with a selectable log level and optional logging to a file.
 * <p>
 * Properties: <code>logger.name</code>, <code>handler.level</code>,
 * <code>handler.formatter.class</code>, <code>handler.formatter.format</code>.
 */

public class LogDisplay implements ComponentPanel {
	
	private Simulation simulation;
	private Logger logger;
	/**
	 * Non-null only while file logging is on: set by the file chooser task and cleared when the
	 * checkbox is unticked. The level listener reads it to keep the file level in step.
	 */
	private Handler logFileHandler;
	/**
	 * Static, so every display starts its file chooser in the parent directory of the last file
	 * chosen by any display; null lets JFileChooser use its default directory.
	 */
	private static File lastDirectory = null;

	/**
	 * Finds a public getLogger(String) on the simulation's runtime class. Any failure, such as no
	 * such method, an exception from the call or a non-Logger result, yields null.
	 */
	private Logger getLogger ( Simulation simulation, String loggerName ) {

		try {
			Method method = simulation.getClass().getMethod("getLogger", new Class[]  { String.class });
			if ( method == null )	
				return null;

			return (Logger) method.invoke(simulation, new String[] {loggerName} );
		} catch (Throwable t) {
			return null;
		}
	}
	
		
    /**
     * Create a component displaying the logger of the supplied simulation.
     */

	public Component  getComponent(Simulation s, Properties p) {
		
		// If the logger cannot be obtained this is null and addHandler below throws
		// NullPointerException, so logger.name must name a logger the simulation can supply.
		final Logger loggerF = getLogger ( s, p.getProperty("logger.name") );
		
		final JTextArea textArea = new JTextArea(25, 80);
		textArea.setEditable(false);
		
		final TextAreaHandler handler = new TextAreaHandler(textArea, p);
		// Level.parse takes names such as INFO or numbers such as 800; any other text throws
		// IllegalArgumentException.
		handler.setLevel(Level.parse(p.getProperty("handler.level", "OFF")));	// No default set, so don't do anything until the console says so
		
	    String formatterClassName = p.getProperty("handler.formatter.class", "org.mitre.sim.api3.util.BasicFormatter");
	    String formatterFormat = p.getProperty("handler.formatter.format");
	    Formatter formatter = null;
	    try {
	    	// Any failure to load or instantiate the named class falls back to BasicFormatter. The
	    	// format property is applied only to BasicFormatter instances; other formatters ignore
	    	// it.
	    	formatter = (Formatter) Class.forName(formatterClassName).newInstance();
	    } catch (Throwable t)  {
	    	formatter = new BasicFormatter();
	    }
	    if ( formatter instanceof BasicFormatter && formatterFormat != null )
	    	((BasicFormatter)formatter).applyFormat(formatterFormat);
	    handler.setFormatter(formatter);
		
		loggerF.addHandler(handler);
		
		JPanel handlerLevelPanel = new JPanel();	// Panel for handler options
		handlerLevelPanel.setLayout(new BoxLayout(handlerLevelPanel, BoxLayout.X_AXIS));
		handlerLevelPanel.add(new JLabel("Log Level"));
		// The entries are Level names, so Level.parse accepts whichever one is selected.
		JComboBox levelBox = new JComboBox(new Object[] {"ALL", "FINEST", "FINER", "FINE", "CONFIG", "INFO", "WARNING", "SEVERE", "OFF"});
		levelBox.setMaximumRowCount(9);
		levelBox.setEditable(false);
		// A level whose name is not in the list leaves the box on its first entry, ALL, while the
		// handler keeps its real level.
		levelBox.setSelectedItem(handler.getLevel().toString());		// Show the handler's current level
		levelBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A change fires DESELECTED for the old item as well as SELECTED for the new one;
				// acting only on SELECTED applies each change once.
				if ( e.getStateChange() == ItemEvent.SELECTED ) {
					handler.setLevel(Level.parse((String)e.getItem()));
					if ( logFileHandler != null )
						logFileHandler.setLevel(handler.getLevel());			
				}
			}
		});
		handlerLevelPanel.add(Box.createHorizontalStrut(10));
		handlerLevelPanel.add(levelBox);
	

		JCheckBox logToFile = new JCheckBox("Log to file");
		logToFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				final JCheckBox checkBox = (JCheckBox)event.getSource();
				if ( checkBox.isSelected() ) {
					// Deferring lets the action event finish before the modal dialogs open.
					SwingUtilities.invokeLater(new Runnable() {
						private void showErrorMessage(File file, String action) {
							JOptionPane.showMessageDialog(textArea, "Unable to " + action + "write " + file + ".", "File not writeable", JOptionPane.ERROR_MESSAGE);
						}
						public void run() {
							FileOutputStream fos;
							File selectedFile = null;
							while ( true ) {							// Ask again until a usable file is chosen or the dialog is cancelled
								JFileChooser jfc = new JFileChooser(lastDirectory);
								jfc.setApproveButtonText("Create/Open");
								jfc.setDialogTitle("Select file to log to");
								int returnValue = jfc.showDialog(textArea, null);
								if ( returnValue == JFileChooser.APPROVE_OPTION ) {
									selectedFile = jfc.getSelectedFile();
									lastDirectory = selectedFile.getParentFile();
									if ( selectedFile.exists() ) {		// Selected file exists?
										if ( !selectedFile.canWrite() ) {		// exists, but cannot write?
											// Message reads "Unable to overwrite".
											showErrorMessage(selectedFile, "over");
											continue;
										}
										// Exists, can write, overwrite?
										int confirm = JOptionPane.showConfirmDialog(textArea, "File " + selectedFile + " exists.\nOverwrite?", "File Exists", JOptionPane.YES_NO_OPTION);
										// 0 is YES_OPTION; No or closing the dialog shows the
										// chooser again.
										if ( confirm != 0 )	continue;
									} else {							// Doesn't exist, create
										try {
											// Both failure paths pass an empty action, so the
											// message reads "Unable to write".
											if ( !selectedFile.createNewFile() ) {
												showErrorMessage(selectedFile, "");
												continue;
											}
										} catch (IOException e) {
											showErrorMessage(selectedFile, "");
											continue;
										}
									}
									if ( selectedFile != null ) {		// Ok, we are good to go
										try {
											fos = new FileOutputStream(selectedFile);
											// FileOutputStream truncates an existing file.
											logFileHandler = new StreamHandler(fos, handler.getFormatter());
											logFileHandler.setLevel(handler.getLevel());
											loggerF.addHandler(logFileHandler);
											checkBox.setText("Logging to file: " + selectedFile);
										} catch (Throwable t) {
											t.printStackTrace();
										}
									}
									return;
								} else if ( returnValue == JFileChooser.CANCEL_OPTION ) {	
									checkBox.setSelected(false);
									return;
								}
							}
						}
					});
				} else {
					// Unhook the log file handler from the io system
					loggerF.removeHandler(logFileHandler);
					// Logger.removeHandler ignores null. close flushes and releases the file
					// stream before the field is cleared.
					if ( logFileHandler != null )
						logFileHandler.close();
					logFileHandler = null;
					checkBox.setText("Log to file");
				}
			}
		});
		handlerLevelPanel.add(Box.createHorizontalStrut(10));
		JPanel loggerPanel = new JPanel();
		loggerPanel.setLayout(new BoxLayout(loggerPanel, BoxLayout.Y_AXIS));
		JPanel tmp = new JPanel();
		tmp.add(new JLabel("Logger " + loggerF.getName(), SwingConstants.CENTER));
		loggerPanel.add(tmp);
		loggerPanel.add(handlerLevelPanel);
		tmp = new JPanel();
		tmp.setLayout(new BoxLayout(tmp, BoxLayout.X_AXIS));
		tmp.add(logToFile);
		// An empty panel absorbs the spare width so the checkbox stays at the left.
		tmp.add(new JPanel());
		loggerPanel.add(tmp);
		// Added last so the text area takes the remaining height.
		loggerPanel.add(new JScrollPane(textArea));

		return loggerPanel;
	}


}
