/*
 * Builds a Swing panel that shows and edits the JavaBean properties of a Simulation and of Entity
 * instances, with one titled sub-panel per instance. getComponent introspects the simulation's
 * class, adds one row per property, and starts a Swing Timer that every updateFrequency
 * milliseconds (default 1000) walks the component tree and reloads each row from its getter. Each
 * row pairs a label with a widget backed by a PropertyEditor, chosen by what that editor supports.
 * User edits reach the instance through the property's setter from the editor's change listener.
 * Timer reloads set a flag so they are not written back through the setter.
 */
package org.mitre.sim.api3.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import org.mitre.sim.api3.Entity;
import org.mitre.sim.api3.Simulation;

public class ProbeDisplay
	implements ComponentPanel
	{
	private JPanel probe;
	/**
	 * Maps each probed instance to its titled panel; entries are kept after removeProbe, so the
	 * same panel is reused if the instance is probed again.
	 */
	Map	probedInstances;
	/**
	 * Widest preferred label width measured so far, -1 before the first row; shared by all rows so
	 * the label column lines up across instances.
	 */
	int	maxLabelWidth = -1;
	int	maxValueWidth = -1;
	/**
	 * Null until getComponent sets it from the simulation; probeClass and the row constructor log
	 * through it.
	 */
	Logger logger;
	
	/**
	// constructor
	*/
	public ProbeDisplay()
		{
		probe = new JPanel();
		probedInstances = new HashMap();
		probe.setLayout(new BoxLayout(probe,BoxLayout.Y_AXIS));
		// if there are specialized property editors we will add them here
		PropertyEditorManager.registerEditor(Color.class,ColorPropertyEditor.class);
		PropertyEditorManager.registerEditor(File.class,FilePropertyEditor.class);
		}

	/**
	// add a 'probe' instance to the various catalogs.
	*/
	public void addProbe(Object instance,PropertyDescriptor pd)
		{
		// Instances that are neither Simulation nor Entity never get a panel, so their properties
		// are dropped without a row.
		JPanel instancePanel = (JPanel)probedInstances.get(instance);
		if (instancePanel == null)
			{
			// Simulation is tested first, so an instance that is also an Entity is titled
			// "Simulation".
			if (instance instanceof Simulation)
				{
				instancePanel = new JPanel();
				instancePanel.setBorder(new TitledBorder("Simulation"));
				instancePanel.setLayout(new BoxLayout(instancePanel,BoxLayout.Y_AXIS));
				probe.add(instancePanel);
				probedInstances.put(instance,instancePanel);
				}
			else if (instance instanceof Entity)
				{
				String name = ((Entity)instance).getName();
				instancePanel = new JPanel();
				instancePanel.setBorder(new TitledBorder(name));
				instancePanel.setLayout(new BoxLayout(instancePanel,BoxLayout.Y_AXIS));
				probe.add(instancePanel);
				probedInstances.put(instance,instancePanel);
				}
			}
			
		if (instancePanel != null)
			{
			// The PropertyEditorPanel constructor throws when no editor fits or the getter fails
			// or is missing. That property is left out, and the panel already registered above
			// stays in the map, possibly empty.
			try
				{
				instancePanel.add(new PropertyEditorPanel(this,pd,instance));
				}
			catch(RuntimeException e)
				{
				return;
				}
			// Also re-shows a panel that removeProbe hid, since that panel is still in the map.
			instancePanel.setVisible(true);
			}
		}

	/**
	// remove an instance from the probe
	*/
	public void removeProbe(Object instance)
		{
		// The panel is emptied and hidden but stays in probe and in probedInstances.
		Container c = (Container)probedInstances.get(instance);
		if (c != null)
			{
			c.removeAll();
			c.setVisible(false);
			}
		}

	/**
	 * Returns the descriptors of the rows currently shown for the instance, or an empty list for
	 * an instance never probed.
	 */
	public List getProbesForInstance(Object instance)
		{
		return getProbes((Container)probedInstances.get(instance));
		}

	private List getProbes(Container probePanel)
		{
		if (probePanel == null)
			return Collections.EMPTY_LIST;
		List l = new ArrayList();
		Component[] comps = probePanel.getComponents();
		Iterator i = Arrays.asList(comps).iterator();
		while (i.hasNext())
			{
			Component c = (Component)i.next();
			if (c instanceof PropertyEditorPanel)
				l.add(((PropertyEditorPanel)c).getPropertyDescriptor());
			}
		return Collections.unmodifiableList(l);
		}

	/**
	// add a List of probe instances to this display
	*/
	public void addAllProbes(Object instance,List propertyDescriptors)
		{
		// Descriptors are added in list order; one that fails is skipped by addProbe without
		// stopping the rest.
		Iterator i = propertyDescriptors.iterator();
		while (i.hasNext())
			addProbe(instance,(PropertyDescriptor)i.next());
		}

	public Logger getLogger()
		{
		return logger;
		}

	public Component getComponent(Simulation s,Properties p)
		{
		// Set before introspection because probeClass and the rows log through this logger.
		logger = s.getSimLogger();
		Class c = s.getClass();
		// With Simulation as the stop class, properties declared on Simulation and its
		// superclasses are excluded, so only those added by the concrete subclass appear.
		BeanInfo bi = probeClass(c,Simulation.class);
		if (bi != null)
			addAllProbes(s,Arrays.asList(bi.getPropertyDescriptors()));
		JPanel jp = new JPanel();
		// probe is wrapped in a default FlowLayout panel so the scroll pane shows it at its
		// preferred size.
		jp.add(probe);
		int delay;
		// A missing property gives "1000"; text that is not an integer, such as "fast", also falls
		// back to 1000 ms.
		try
		{delay = Integer.parseInt(p.getProperty("updateFrequency","1000"));}
		catch(NumberFormatException e) {delay = 1000;}
		ActionListener al = new ActionListener(){public void actionPerformed(ActionEvent ae)
			{
			// Starts from the top because rows sit inside the per-instance panels, one level down.
			update(Arrays.asList(probe.getComponents()));
			probe.repaint();
			}};
		// The timer fires on the event dispatch thread and is never stopped.
		new Timer(delay,al).start();
		return new JScrollPane(jp);
		}

	/**
	// introspect a class up to the stop class
	*/
	public BeanInfo probeClass(Class baseClass,Class stopClass)
		{
		BeanInfo beans = null;
		try	
		{
		// On any failure beans stays null, and getComponent then adds no rows.
		beans = Introspector.getBeanInfo(baseClass,stopClass);
		}
		catch(Throwable t)
			{
			logger.log(Level.SEVERE,"Unable to probe instance " + baseClass.getName(),t);
			}
		return beans;
		}
	
	/**
	 * Depth-first walk; a PropertyEditorPanel is refreshed but not descended into.
	 */
	private void update(List components)
		{
		Iterator i = components.iterator();
		while (i.hasNext())
			{
			Component c = (Component)i.next();
			if (c instanceof PropertyEditorPanel)
				((PropertyEditorPanel)c).update();
			else if (c instanceof Container)
				update(Arrays.asList(((Container)c).getComponents()));
			}
		}
	
	/**
	 * One row of the display: the property's label beside a widget bound to a PropertyEditor,
	 * which holds the value between the instance's getter and setter.
	 */
	static class PropertyEditorPanel
		extends JPanel
		{
		Object instance;
		PropertyEditor editor;
		Component editorComponent;
		PropertyDescriptor descriptor;
		Method getter;
		Method setter;
		/**
		 * True only while update() loads the getter's value into the editor; the change listener
		 * skips the setter then, so a reload is not written back.
		 */
		boolean refreshOccuring;
		final ProbeDisplay probeDisplay;

		PropertyEditorPanel(ProbeDisplay display,PropertyDescriptor pd,Object instance)
			{
			/*
			// first try our class.
			// if we make it all the way through without an exception 
			// before the need to create an ele we will assume that
			// we are using that one.
			*/
			probeDisplay = display;
			refreshOccuring = false;
			descriptor = pd;
			this.instance = instance;
			getter = descriptor.getReadMethod();
			setter = descriptor.getWriteMethod();
			Class pec = null;
			// An editor class named on the descriptor is preferred; if it cannot be instantiated
			// the error is ignored and the lookup by property type is used instead.
			if ((pec = descriptor.getPropertyEditorClass()) != null)
				{
				try
					{
					editor = (PropertyEditor)pec.newInstance();
					}
				catch(Throwable t){}
				}
			if (editor == null)
				{
				editor = PropertyEditorManager.findEditor(descriptor.getPropertyType());
				}
			if (editor == null)
				{
				display.getLogger().log(Level.WARNING,
					"Unable to locate editor for " +
						descriptor.getDisplayName() + " in " +
						getter.getDeclaringClass().getName());
				throw new IllegalArgumentException(
					"Unable to locate editor for " +
						descriptor.getDisplayName() + " in " +
						getter.getDeclaringClass().getName());
				}
			Object value = null;
			try
				{
				value = getter.invoke(instance,null);
				}
			catch(Throwable t)
				{
				display.getLogger().log(Level.SEVERE,
					"Unable to obtain the value of the property " +
						descriptor.getDisplayName() + " in " +
						getter.getDeclaringClass().getName(), t);
				throw new IllegalArgumentException(
					"Unable to obtain the value of the property " +
						descriptor.getDisplayName() + " in " +
						getter.getDeclaringClass().getName());
				}
			// A null value leaves the editor at its own default.
			if (value != null)
				editor.setValue(value);
			
			// build the panel
			JLabel label = new JLabel(descriptor.getDisplayName(),JLabel.RIGHT);
			JPanel labelPanel = new JPanel(new BorderLayout())
				{
				public Dimension getPreferredSize()
					{
					Dimension d = super.getPreferredSize();
					// Each row widens itself to the widest label measured so far, so the labels
					// line up.
					if (d.width < probeDisplay.maxLabelWidth)
						d.width = probeDisplay.maxLabelWidth;
					else
						probeDisplay.maxLabelWidth = d.width;
					return d;
					}
				};
			labelPanel.add(label,BorderLayout.CENTER);
			// Order of choice: a paintable editor with a custom editor gets a canvas even when
			// read-only; otherwise no setter gives a label, tags give a combo box, text gives a
			// text field, and anything else is rejected.
			if (editor.isPaintable() && editor.supportsCustomEditor())
				editorComponent = new PropertyCanvas(this,editor,setter != null);
			else if (setter == null)
				editorComponent = new PropertyLabel(this,editor,JLabel.RIGHT);
			else if (editor.getTags() != null)
				editorComponent = new PropertySelector(this,editor);
			else if (editor.getAsText() != null)
				editorComponent = new PropertyText(this,editor);
			else
				{
				display.getLogger().log(Level.SEVERE,
					"Unable to determine editor for " +
					descriptor.getDisplayName() + " in " +
					getter.getDeclaringClass().getName());
				
				throw new IllegalArgumentException(
					"Unable to determine editor for " +
						descriptor.getDisplayName() + " in " +
						getter.getDeclaringClass().getName());
				}
			JPanel valuePanel = new JPanel(new BorderLayout())
				{
				public Dimension getPreferredSize()
					{
					Dimension d = super.getPreferredSize();
					// Same alignment rule for the value column.
					if (d.width < probeDisplay.maxValueWidth)
						d.width = probeDisplay.maxValueWidth;
					else
						probeDisplay.maxValueWidth = d.width;
					return d;
					}
				};
			// Every change of the editor's value arrives here, whether from a widget or from
			// update().
			editor.addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent pce)
					{
					if (setter != null)
						{
						try
							{
							if (!refreshOccuring)
								setter.invoke(instance,new Object[]{editor.getValue()});
							}
						catch(Throwable t)
							{
							probeDisplay.getLogger().log(Level.SEVERE, "Error invoking setter", t);
							// The editor is set back to the value the property still holds.
							update();
							}
						valuePanel.revalidate();
						valuePanel.repaint();
						}
					}
				});
			valuePanel.add(editorComponent,BorderLayout.CENTER);
			// Only the read-only label row goes without the lowered bevel, so editable rows look
			// like input fields.
			editorComponent.setBackground(valuePanel.getBackground());
			if (!(editorComponent instanceof JLabel))
				valuePanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
			add(labelPanel);
			add(Box.createHorizontalStrut(10));
			add(valuePanel);
			}
		
		/**
		 * The flag is cleared after the try because getter failures are swallowed, so one failing
		 * property does not stop the timer's walk over the other rows.
		 */
		public void update()
			{
			refreshOccuring = true;
			try
				{
				editor.setValue(getter.invoke(instance,null));
				}
			catch(Throwable e){}
			refreshOccuring = false;
			}

		public PropertyDescriptor getPropertyDescriptor()
			{
			return descriptor;
			}
		
		static class PropertyLabel
			extends JLabel
			{
			PropertyEditor pe;
			final PropertyEditorPanel editorPanel;
			public PropertyLabel(PropertyEditorPanel panel,PropertyEditor pe,int position)
				{
				super(pe.getAsText(),position);
				editorPanel = panel;
				this.pe = pe;
				// Keeps the label text in step with every editor change, including timer reloads.
				pe.addPropertyChangeListener(new PropertyChangeListener()
					{
					public void propertyChange(PropertyChangeEvent pce)
						{
						setText(PropertyLabel.this.pe.getAsText());
						}
					});
				}
			}
			
		static class PropertyCanvas
			extends JPanel
			{
			PropertyEditor editor;
			Method preferredSize;
			final PropertyEditorPanel editorPanel;
			/**
			 * Kept between clicks and reused; only the Done button disposes it and clears it.
			 */
			JDialog jd;
			PropertyCanvas(PropertyEditorPanel panel,PropertyEditor pe,boolean editable)
				{
				editorPanel = panel;
				editor = pe;
				getPreferredSizeMethod();
				addMouseListener(new MouseAdapter()
					{
					public void mouseClicked(MouseEvent me)
						{
						if (jd == null)
							{
							// The dialog's owner is the enclosing JFrame, or none.
							Container parent = PropertyCanvas.this;
							while (parent != null && !(parent instanceof JFrame))
								parent = parent.getParent();
							// When no JFrame encloses the canvas, parent is null and the dialog
							// has no owner.
							jd = new JDialog((JFrame)parent,true);
							jd.getContentPane().setLayout(new BorderLayout());
							if (editable)
								jd.getContentPane().add(editor.getCustomEditor(),BorderLayout.CENTER);
							else
								jd.getContentPane().add(new JLabel("Property is read-only"),BorderLayout.CENTER);
							JButton done = new JButton("Done");
							jd.getContentPane().add(done,BorderLayout.SOUTH);
							jd.pack();
							done.addActionListener(new ActionListener()
								{
								public void actionPerformed(ActionEvent ae)
									{
									jd.dispose();
									jd = null;
									}
								});
							}
						// Modal: blocks until the dialog is closed.
						jd.setVisible(true);
						}
					});
				}
			public void paint(Graphics g)
				{
				// Leaves a 2-pixel margin on each side, matching the 4 pixels added in
				// getPreferredSize.
				Rectangle box = new Rectangle(2,2,
					getSize().width - 4,getSize().height - 4);
				editor.paintValue(g,box);
				}
			/**
			 * Looks up getPreferredSize, then preferredSize, on the editor's class; if neither
			 * exists the field stays null.
			 */
			private void getPreferredSizeMethod()
				{
				try
					{
					preferredSize = editor.getClass().getMethod("getPreferredSize",new Class[]{});
					}
				catch(Throwable e)
					{
					try
						{
						preferredSize = editor.getClass().getMethod("preferredSize",new Class[]{});
						}
					catch(Throwable e1){}
					}
				}
			public Dimension getPreferredSize()
				{
				try
					{
					// With a null method the invoke throws and the catch returns the panel's own
					// size; example: an editor reporting 30x12 gives 34x16.
					Dimension d = (Dimension)preferredSize.invoke(editor,new Object[]{});
					d.width += 4;
					d.height += 4;
					return d;
					}
				catch(Throwable e)
					{
					return super.preferredSize();
					}
				}
			}

		static class PropertySelector
			extends JComboBox
			{
			PropertyEditor editor;
			final PropertyEditorPanel editorPanel;
			PropertySelector(PropertyEditorPanel panel,PropertyEditor pe)
				{
				super(pe.getTags());
				editorPanel = panel;
				editor = pe;
				// Selects the first tag, then the editor's current text if it has one, so a null
				// text leaves the first tag shown.
				setSelectedIndex(0);
				if (editor.getAsText() != null)
					setSelectedItem(editor.getAsText());
				addItemListener(new ItemListener()
					{
					public void itemStateChanged(ItemEvent evt)
						{
						// Fires on both deselect and select; both pass the current selection, so
						// the editor ends on the chosen tag.
						editor.setAsText((String)getSelectedItem());
						}
					});
				// Follows a changed value.
				pe.addPropertyChangeListener(new PropertyChangeListener()
					{
					public void propertyChange(PropertyChangeEvent pce)
						{
						String text = editor.getAsText();
						// The equality check keeps this from re-selecting the same item and firing
						// item events back into setAsText.
						if (text != null && !text.equals(getSelectedItem()))
							setSelectedItem(text);
						}
					});
				}
			}
		
		static class PropertyText
			extends JTextField
			{
			PropertyEditor pe;
			final PropertyEditorPanel editorPanel;
			PropertyText(PropertyEditorPanel panel,PropertyEditor pe)
				{
				super(pe.getAsText(),10);
				editorPanel = panel;
				setHorizontalAlignment(JTextField.RIGHT);
				// pe is already the panel's editor; the listeners below read it through
				// editorPanel.editor.
				panel.editor = pe;
				setBorder(null);
				// Follows a changed value, except while the user is typing in the field.
				pe.addPropertyChangeListener(new PropertyChangeListener()
					{
					public void propertyChange(PropertyChangeEvent pce)
						{
						String text = editorPanel.editor.getAsText();
						if (!isFocusOwner() && !getText().equals(text))
							setText(text);
						}
					});
				// Pressing Enter and leaving the field both commit the typed text.
				addActionListener(new ActionListener()
					{
					public void actionPerformed(ActionEvent ae)
						{
						updateEditor();
						}
					});
				addFocusListener(new FocusAdapter()
					{
					public void focusLost(FocusEvent fe)
						{
						updateEditor();
						}
					});
				}
			public void updateEditor()
				{
				try
					{
					// setAsText may throw for text the editor cannot parse; the catch logs it and
					// the field keeps the typed text.
					editorPanel.editor.setAsText(getText());
					// Shows the value the editor holds, which a refusing setter has set back.
					if (!getText().equals(editorPanel.editor.getAsText()))
						setText(editorPanel.editor.getAsText());
					}
				catch(Throwable t)
					{
					// Before getComponent has run the logger is null, so the stack trace is
					// printed instead.
					if (editorPanel.probeDisplay.getLogger() != null)
						editorPanel.probeDisplay.getLogger().log(Level.SEVERE, "Error setting text value", t);
					else
						t.printStackTrace();
					}
				}
			}
		}
	}
