/*
 * Shows the bean properties of the simulation, and of any entity given to addProbe, as label and
 * value rows that a Swing timer refreshes from the getters and whose edits are written back
 * through the setters. getComponent introspects the simulation's class below Simulation, builds
 * one titled panel per probed instance and starts the timer. A property change from the
 * SimulationGui discards every panel and probes the new simulation. Each row is a
 * PropertyEditorPanel that puts a PropertyEditor between a display component and the property,
 * with a flag that stops a refresh from being written back. Row widths are shared by all rows so
 * the columns line up.
 */
package org.mitre.sim.gui;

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
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import org.mitre.sim.Entity;
import org.mitre.sim.Simulation;
import org.mitre.sim.api3.gui.ColorPropertyEditor;
import org.mitre.sim.api3.gui.FilePropertyEditor;

public class ProbeDisplay implements ComponentPanel, PropertyChangeListener {
	private JPanel probe;
	/**
	 * Maps each probed Simulation or Entity to its titled panel inside probe; the whole map is
	 * replaced when the simulation changes.
	 */
	Map probedInstances;

	public ProbeDisplay() {
		probe = new JPanel();
		probedInstances = new HashMap();
		
		probe.setLayout(new BoxLayout(probe, BoxLayout.Y_AXIS));
		
		// PropertyEditor registration
		PropertyEditorManager.registerEditor(Color.class, ColorPropertyEditor.class);
		// Registration is process-wide in PropertyEditorManager, so every later findEditor call
		// for Color or File gets these editors.
		PropertyEditorManager.registerEditor(File.class, FilePropertyEditor.class);
	}
	
	/**
	  * Adds a probe for the specified property displayed in a panel titled 
	  * with the name of the specified entity, or "Simulation" for the simulation.
	  */
	public void addProbe(Object instance, PropertyDescriptor pd) {
		// Find the requested instance panel and add the property to it.		
		JPanel instancePanel = (JPanel) probedInstances.get(instance);
		// The first probe of an instance creates its panel, and later probes reuse it. Instances
		// that are neither Simulation nor Entity get no panel, so their properties are dropped.
		// Duplicates are not checked: adding the same descriptor twice gives two rows.
		if (instancePanel == null) {
			if (instance instanceof Simulation) {
				instancePanel = new JPanel();
				instancePanel.setBorder(new TitledBorder("Simulation"));
				instancePanel.setLayout(new BoxLayout(instancePanel, BoxLayout.Y_AXIS));
				probe.add(instancePanel);
				probedInstances.put(instance, instancePanel);
			} else if (instance instanceof Entity) {
				String name = ((Entity) instance).getName();
				instancePanel = new JPanel();
				instancePanel.setBorder(new TitledBorder(name));
				instancePanel.setLayout(new BoxLayout(instancePanel, BoxLayout.Y_AXIS));
				probe.add(instancePanel);
				probedInstances.put(instance, instancePanel);
			}
		}
		if (instancePanel != null) {
			// An entity's properties are those of its delegate. A property that no editor shows,
			// or that has no getter, is left out.
			try {
				instancePanel.add(new PropertyEditorPanel(pd,
						instance instanceof Entity ? ((Entity) instance).getDelegate() : instance));
			} catch (RuntimeException e) {
				// Only the row is dropped; a panel just created for the instance stays in probe,
				// even if it has no rows.
				return;
			}
			// Shows the panel again if removeProbe had hidden it.
			instancePanel.setVisible(true);
		}
	}
	
	/**
	  * Removes all of the probes associated with an instance.
	  */
	public void removeProbe(Object instance) {
		// The panel keeps its map entry, so a later addProbe refills and shows the same panel in
		// its old position.
		Container c = (Container) probedInstances.get(instance);
		if (c != null) {
			c.removeAll();
			c.setVisible(false);
		}
	}
	
	/**
	  * Returns a list of the property descriptors associated with the
	  * specified instance.
	  */
	public List getProbesForInstance(Object instance) {		
		return getProbes((Container) probedInstances.get(instance));
	}
	
	/**
	  * Returns a list of the property descriptors contained within the
	  * specified Container.
	  */
	private List getProbes(Container probePanel) {
		// An instance with no panel gives an empty list; the result is read-only either way.
		if (probePanel == null)
			return Collections.EMPTY_LIST;
			
		// Collect the descriptors of the contained PropertyEditorPanels.
		List l = new ArrayList();
		// Only direct children are inspected, so rows come back in the order they were added.
		Iterator i = Arrays.asList(probePanel.getComponents()).iterator();
		while (i.hasNext()) {
			Component c = (Component) i.next();
			if (c instanceof PropertyEditorPanel)
				l.add(((PropertyEditorPanel) c).getPropertyDescriptor());
		}
		return Collections.unmodifiableList(l);
	}
	
	/**
	  * Adds a list of properties to the specified instance.
	  */
	public void addAllProbes(Object instance, List propertyDescriptors) {
		Iterator i = propertyDescriptors.iterator();
		while (i.hasNext())
			addProbe(instance, (PropertyDescriptor) i.next());
	}
	
	/**
	  * Returns the desired component, initializing it as necessary.
	  */
	public Component getComponent(SimulationGui s, Properties p) {
		// Find the simulation and introspect its properties.
		Simulation sim = s.getSimulation();
		s.addPropertyChangeListener(this);
		
		// With Simulation as the stop class, properties declared by Simulation and its
		// superclasses are left out, so only the subclass's own properties get rows.
		BeanInfo bi = probeClass(sim.getClass(), Simulation.class);
		if (bi != null)
			addAllProbes(sim, Arrays.asList(bi.getPropertyDescriptors()));

		JPanel jp = new JPanel();
		// The wrapper's default FlowLayout keeps probe at its preferred size inside the scroll
		// pane instead of stretching it.
		jp.add(probe);
		
		int delay = 1000;
		try {
			// updateFrequency is the refresh interval in milliseconds: "250" refreshes four times
			// a second, while a missing or non-numeric value keeps 1000.
			delay = Integer.parseInt(p.getProperty("updateFrequency", "1000"));
		} catch (NumberFormatException e) {}
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A Swing timer fires on the event dispatch thread, so getters run on the same
				// thread as user edits. Each call to getComponent starts another timer, and none
				// is stopped here.
				update(Arrays.asList(probe.getComponents()));
				probe.repaint();
			}
		};
		Timer t = new Timer(delay, al);
		t.start();
		
		return new JScrollPane(jp);
	}
	
	/**
	  * Returns the bean information for the base class below the stop class,
	  * or null if introspection fails.
	  */
	public BeanInfo probeClass(Class baseClass, Class stopClass) {
		// Any failure returns null, and callers then probe nothing.
		BeanInfo beans = null;
		try {
			beans = Introspector.getBeanInfo(baseClass, stopClass);
		} catch (Throwable e) {
		}
		return beans;
	}
	
	/**
	 * Walks the component tree depth first. A PropertyEditorPanel is refreshed as a whole and its
	 * own children are not walked, because it is tested before the general Container case;
	 * instance panels are reached through that Container case.
	 */
	private void update(List components) {
		Iterator i = components.iterator();
		while (i.hasNext()) {
			Component c = (Component) i.next();
			if (c instanceof PropertyEditorPanel)
				((PropertyEditorPanel) c).update();
			else if (c instanceof Container)
				update(Arrays.asList( ((Container) c).getComponents()));
		}
	}
	
	public void propertyChange(PropertyChangeEvent pce) {
		// Any property change event from the SimulationGui this was registered on in getComponent
		// triggers this rebuild.
		probedInstances = new HashMap();
		probe.removeAll();
		// The event's new value must be a Simulation; its properties are probed from scratch under
		// a new map, in place of the old simulation's panels.
		Simulation sim = (Simulation) pce.getNewValue();
		BeanInfo bi = probeClass(sim.getClass(), Simulation.class);
		if (bi != null)
			addAllProbes(sim, Arrays.asList(bi.getPropertyDescriptors()));
	}
		
	// Property probing inner class.
	class PropertyEditorPanel extends JPanel {
		/**
		 * The object whose getter and setter are invoked, which for an entity is its delegate.
		 */
		Object instance;
		PropertyEditor editor;
		Component editorComponent;
		PropertyDescriptor descriptor;
		Method getter;
		/**
		 * A null setter makes the property read-only: it selects a label or a read-only canvas and
		 * turns off the write-back.
		 */
		Method setter;
		/**
		 * True only while update pushes the getter's value into the editor, so the change event
		 * this causes does not call the setter with the value just read.
		 */
		boolean refreshOccuring = false;
		
		PropertyEditorPanel(PropertyDescriptor pd, Object instance) {
			// Obtain the property descriptor and store all of the relevant
			// information regarding it.
			descriptor = pd;
			this.instance = instance;
			getter = descriptor.getReadMethod();
			setter = descriptor.getWriteMethod();
			
			// Locate the editor.
			Class editorClass;
			// An editor class named by the descriptor comes first. If it cannot be instantiated,
			// the failure is ignored and the editor registered for the property type is used.
			if ( (editorClass = descriptor.getPropertyEditorClass()) != null) {
				try {
					editor = (PropertyEditor) editorClass.newInstance();
				} catch (Throwable e) {
				}
			}
			if (editor == null) 
				editor = PropertyEditorManager.findEditor(descriptor.getPropertyType());
			if (editor == null) {				
				throw new IllegalArgumentException("Unable to locate editor for " + 
						descriptor.getDisplayName() + " in " + getter.getDeclaringClass().getName());								
			}			

			
			// Obtain the current value.
			Object value = null;
			try {
				value = getter.invoke(instance);
			} catch (Throwable t) {
				throw new IllegalArgumentException("Unable to obtain the value of " + 
						"the property " + descriptor.getDisplayName() + " in " + 
						getter.getDeclaringClass().getName());
			}
			// A null value leaves the editor at its own default.
			if (value != null)
				editor.setValue(value);
			
			// Create the label.
			JLabel label = new JLabel(descriptor.getDisplayName(), SwingConstants.RIGHT);
			JPanel labelPanel = new JPanel(new BorderLayout()) {
				public Dimension getPreferredSize() {
					Dimension d = super.getPreferredSize();
					// For example, a first label 60 px wide sets the maximum to 60, and a 40 px
					// label then reports 60. A later 80 px label raises it to 80, and earlier rows
					// widen at their next layout.
					if (d.width < maxLabelWidth)
						d.width = maxLabelWidth;
					else
						maxLabelWidth = d.width;
					return d;
				}
			};
			labelPanel.add(label, BorderLayout.CENTER);
			
			// Construct the editor component.
			if (editor.isPaintable() && editor.supportsCustomEditor()) {
				// Checked in order: a paintable editor with a custom editor is drawn even when the
				// property is read-only; otherwise a read-only property becomes a label, an editor
				// with tags a combo box, and one with text a text field. Anything else throws, and
				// addProbe drops the row.
				editorComponent = new PropertyCanvas(editor, setter != null);
			} else if (setter == null) {
				editorComponent = new PropertyLabel(editor, SwingConstants.RIGHT);
			} else if (editor.getTags() != null) {
				editorComponent = new PropertySelector(editor);
			} else if (editor.getAsText() != null) {
				editorComponent = new PropertyText(editor);
			} else {
				throw new IllegalArgumentException("Unable to determine editor for " +
						descriptor.getDisplayName() + " in " + getter.getDeclaringClass().getName());
			}
			
			final JPanel valuePanel = new JPanel(new BorderLayout()) {
				public Dimension getPreferredSize() {
					Dimension d = super.getPreferredSize();
					if (d.width < maxValueWidth)
						d.width = maxValueWidth;
					else
						maxValueWidth = d.width;
					return d;
				}
			};
			
			// Every editor change, whether made by the user or by a refresh, arrives here. The
			// setter is skipped during a refresh, but the panel is still laid out again because
			// the new text may change its size.
			editor.addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent pce) {								
					if (setter != null) {
						try {
							if (! refreshOccuring)
								setter.invoke(instance, editor.getValue());
						} catch (Throwable e) {
							// A setter that refuses the value is reported, and the editor is set
							// back to the value the property still holds.
							e.printStackTrace();
							// While update runs, refreshOccuring is set, so the change event it
							// causes comes back here without calling the setter again.
							update();
						}
						valuePanel.revalidate();						
						valuePanel.repaint();					
					}
				}
			});
			valuePanel.add(editorComponent, BorderLayout.CENTER);
			// The bevel marks editable components; read-only labels are left flat on the matching
			// background.
			editorComponent.setBackground(valuePanel.getBackground());
			if (! (editorComponent instanceof JLabel))
				valuePanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			add(labelPanel);
			add(Box.createHorizontalStrut(10));
			add(valuePanel);
		}
		
		public void update() {
			// A failing getter is ignored and the editor keeps its last value. Because the
			// exception is swallowed, the flag is always cleared afterwards.
			refreshOccuring = true;
			try {
				editor.setValue(getter.invoke(instance));
			} catch (Throwable e) {}
			refreshOccuring = false;
		}
		
		public PropertyDescriptor getPropertyDescriptor() {
			return descriptor;
		}

		class PropertyLabel extends JLabel {
			PropertyEditor pe;
			public PropertyLabel(PropertyEditor pe, int position) {
				super(pe.getAsText(), position);
				this.pe = pe;
				pe.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pce) {
						// Keeps the label text in step with each refreshed or edited value.
						setText(PropertyLabel.this.pe.getAsText());
					}
				});
			}
		}
		
		class PropertyCanvas extends JPanel {
			PropertyEditor editor;
			Method preferredSize;
			JDialog jd;
			
			PropertyCanvas(PropertyEditor pe, final boolean editable) {
				editor = pe;
				getPreferredSizeMethod();
				
				addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent me) {
						// The dialog is built on the first click, under the nearest JFrame
						// ancestor or no owner if there is none, and reused until Done disposes
						// it. Closing it with the window control only hides it, so the next click
						// shows the same dialog.
						if (jd == null) {
							Container parent = PropertyCanvas.this;
							while (parent != null && ! (parent instanceof JFrame)) 
								parent = parent.getParent();				
							
							jd = new JDialog((JFrame) parent, true);
							jd.getContentPane().setLayout(new BorderLayout());
							if (editable)
								jd.getContentPane().add(editor.getCustomEditor(), BorderLayout.CENTER);
							else
								jd.getContentPane().add(new JLabel("Property is read-only"), 
									BorderLayout.CENTER);
							JButton done = new JButton("Done");
							jd.getContentPane().add(done, BorderLayout.SOUTH);
							jd.pack();
							done.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent ae) {
									jd.dispose();
									jd = null;
								}
							});
						}
						// The dialog is modal, so this blocks until it is dismissed. Changes made
						// in the custom editor reach the setter through the editor's change
						// events.
						jd.setVisible(true);
					}				
				});
			}
			
			public void paint(Graphics g) {
				// The value is drawn 2 px inside each edge, which matches the 4 px added in
				// getPreferredSize.
				Rectangle box = new Rectangle(2, 2, getSize().width-4, getSize().height-4);
				editor.paintValue(g, box);
			}
			
			private void getPreferredSizeMethod() {
				// Attempt to locate the preferred size method.
				try {
					// Neither method is part of PropertyEditor, so both are looked up by
					// reflection, and the field stays null if neither exists.
					preferredSize = editor.getClass().getMethod("getPreferredSize");
				} catch (Throwable t) {
					try {
						preferredSize = editor.getClass().getMethod("preferredSize");
					} catch (Throwable e) {
					}
				}
			}
			
			public Dimension getPreferredSize() {
				Dimension d;
				try {
					// For example, an editor reporting 30x12 gives 34x16. A null method or a
					// failing call falls back to the panel's own preferred size.
					d = (Dimension) preferredSize.invoke(editor);
					d.width += 4;
					d.height += 4;
				} catch (Throwable e) {
					d = super.getPreferredSize();
				}
				return d;
			}
		}

		class PropertySelector extends JComboBox {
			PropertyEditor editor;
			PropertySelector(PropertyEditor pe) {
				super(pe.getTags());
				editor = pe;
				// The initial selection is made before any listener is attached, so building the
				// combo box writes nothing to the property. It stays on the first tag if the text
				// is null or not among the tags, since an uneditable JComboBox ignores an unknown
				// item.
				setSelectedIndex(0);
				if (editor.getAsText() != null)
					setSelectedItem(editor.getAsText());
				addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent evt) {
						// JComboBox fires an item event for the item deselected and another for
						// the one selected. Both pass the current selection, so the editor can
						// receive the same text twice.
						editor.setAsText((String) getSelectedItem());
					}
				});
				// Follows a changed value.
				pe.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pce) {
						String text = editor.getAsText();
						// Reselects only when the text differs, so a combo box that already shows
						// the value fires no further item events.
						if (text != null && ! text.equals(getSelectedItem()))
							setSelectedItem(text);
					}
				});
			}
		}
			
		class PropertyText extends JTextField {
			PropertyEditor pe;
			
			PropertyText(PropertyEditor pe) {
				// Ten columns wide; the border is removed below because the value panel's bevel
				// frames the field.
				super(pe.getAsText(), 10);
				setHorizontalAlignment(SwingConstants.RIGHT);
				editor = pe;
				setBorder(null);
				// Follows a changed value, except while the user is typing in the field.
				pe.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pce) {
						String text = editor.getAsText();
						if (! isFocusOwner() && ! getText().equals(text))
							setText(text);
					}
				});
				// Commits on Enter and when focus leaves, and both paths go through updateEditor.
				addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						updateEditor();
					}
				});
				addFocusListener(new FocusAdapter() {
					public void focusLost(FocusEvent e) {
						updateEditor();
					}
				});
			}
			
			/**
			 * setAsText throws IllegalArgumentException for text the editor cannot parse. The
			 * stack trace is printed and the field keeps the typed text.
			 */
			public void updateEditor() {
				try {
					editor.setAsText(getText());
					// Shows the value the editor holds, which a refusing setter has set back.
					if (! getText().equals(editor.getAsText()))
						setText(editor.getAsText());
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}
	
	// Widest label and value seen so far, used to align the probe rows.
	int maxLabelWidth = -1;
	/**
	 * -1 means no row has been sized yet, so the first real width replaces it.
	 */
	int maxValueWidth = -1;
}
