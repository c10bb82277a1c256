package org.mitre.sim.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.mitre.sim.Simulation;

/** Window of a simulation.  It creates the ComponentPanels and shows them in a JList or, when nested
  * components are configured, in a JTree.<p>
  * The property org.mitre.sim.GUI.components is set to a whitespace separated list of component names.  A dot separated
  * name such as agents.agent[].beliefs describes a nested component.<p>
  *
  * The properties describing a component are located at org.mitre.sim.GUI.component.[name], where name is the full
  * dot separated path:<br>
  <ul>
    <li>class = The class being loaded.  REQUIRED
    <li>prettyName = The name of the component.  If this is missing, the last field of the component name is used
  </ul><p>
  * Listeners registered for "simulation" hear of the simulation the window shows.
  */
public class SimulationGui {
	Simulation simulation;
	JComponent components;
	JPanel componentGui;
	CardLayout stackedComponents;
	Properties properties;
	JFrame simGui;
	Map componentMap = new HashMap();
	PropertyChangeSupport support = new PropertyChangeSupport(this);
	Logger logger = Logger.getLogger(SimulationGui.class.getName());

	public SimulationGui(Simulation simulation, Properties properties) {
		this.simulation = simulation;
		this.properties = properties;
	}

	public Simulation getSimulation() {
		return simulation;
	}

	/** Shows another simulation; the "simulation" listeners hear of it. */
	public void setSimulation(Simulation s) {
		Simulation old = simulation;
		simulation = s;
		support.firePropertyChange("simulation", old, s);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	public void addPropertyChangeListener(String name, PropertyChangeListener l) {
		support.addPropertyChangeListener(name, l);
	}

	/**
	 * Builds the frame: the card stack of the configured panels, and a JList or JTree selector
	 * beside it when there are several. It must run before setVisible.
	 */
	public void setupComponents() {
		stackedComponents = new CardLayout();
		componentGui = new JPanel(stackedComponents);
		Map components = new TreeMap();
		boolean hasSubcomponents = false;
		StringTokenizer st = new StringTokenizer(properties.getProperty("org.mitre.sim.GUI.components", ""));
		while(st.hasMoreTokens()) {
			StringTokenizer componentTokenizer = new StringTokenizer(st.nextToken(), ".");
			Map m = components;
			for(int depth = 0; componentTokenizer.hasMoreTokens(); depth++) {
				String name = componentTokenizer.nextToken();
				Map child = (Map)m.get(name);
				if(child == null) {
					child = new TreeMap();
					m.put(name, child);
				}
				m = child;
				hasSubcomponents |= depth > 0;
			}
		}
		if(hasSubcomponents) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
			createTreeComponents(null, null, components, root);
			JTree tree = new JTree(root);
			tree.setShowsRootHandles(true);
			tree.setRootVisible(false);
			tree.addTreeSelectionListener(new TreeSelectionHandler(this));
			this.components = tree;
		} else {
			this.components = createListComponents(components);
		}
		simGui = new JFrame("Java Meets Simulation");
		if(!hasSubcomponents && components.size() == 1) {
			simGui.getContentPane().add(componentGui, BorderLayout.CENTER);
		} else {
			simGui.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(this.components), componentGui));
		}
	}

	/**
	 * Cards are keyed by the node labels joined with dots, as TreeSelectionHandler rebuilds them.
	 * A node's label is the component name at the top level and the panel name below it.
	 */
	private void createTreeComponents(String parentName, String parentKey, Map components, DefaultMutableTreeNode root) {
		for(Iterator i = components.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry component = (Map.Entry)i.next();
			String componentName = parentName == null ? (String)component.getKey() : parentName + "." + component.getKey();
			Component panel = createComponentPanel(componentName);
			if(panel == null) {
				panel = new JPanel();
				panel.setName((String)component.getKey());
			}
			String label = parentName == null ? componentName : panel.getName();
			String key = parentKey == null ? label : parentKey + "." + label;
			componentGui.add(key, panel);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(label);
			root.add(node);
			createTreeComponents(componentName, key, (Map)component.getValue(), node);
		}
	}

	/**
	 * Cards are keyed by the panel names (prettyName when set) that the list shows.
	 */
	private JList createListComponents(Map m) {
		Vector v = new Vector();
		for(Iterator i = m.keySet().iterator(); i.hasNext(); ) {
			String componentName = (String)i.next();
			Component panel = createComponentPanel(componentName);
			if(panel == null) {
				panel = new JPanel();
				panel.setName(componentName);
			}
			componentGui.add(panel.getName(), panel);
			v.add(panel.getName());
		}
		final JList l = new JList(v);
		l.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		l.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				stackedComponents.show(componentGui, (String)l.getSelectedValue());
			}
		});
		return l;
	}

	/* Creates a component panel, but does not add it to the simulation GUI */
	private Component createComponentPanel(String componentName) {
		String prefix = "org.mitre.sim.GUI.component." + componentName + ".";
		Properties componentProperties = new Properties();
		for (Enumeration e = properties.propertyNames(); e.hasMoreElements(); ) {
			String property = (String) e.nextElement();
			if (property.startsWith(prefix)) {
				componentProperties.put(property.substring(prefix.length()), properties.getProperty(property));
			}
		}
		String className = componentProperties.getProperty("class");
		if(className == null) {
			return null;
		}
		Object o;
		try {
			o = Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Throwable t) {
			logger.log(Level.WARNING, "Unable to create component " + componentName, t);
			return null;
		}
		if(!(o instanceof ComponentPanel)) {
			logger.warning("Simulation GUI Component " + componentName + " must derive from ComponentPanel");
			return null;
		}
		Component c = ((ComponentPanel)o).getComponent(this, componentProperties);
		componentMap.put(componentName, o);
		if(c instanceof JComponent) {
			((JComponent)c).setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
		}
		c.setName(componentProperties.getProperty("prettyName", componentName.substring(componentName.lastIndexOf(".") + 1)));
		return c;
	}

	/** Shows or hides the window */
	public void setVisible(boolean flag) {
		if(flag) {
			simGui.pack();
		}
		simGui.setVisible(flag);
	}

	/**
	 * @return the first component panel with that class, null if there is none
	 */
	public ComponentPanel getComponentPanel(Class c) {
		for(Iterator i = componentMap.values().iterator(); i.hasNext(); ) {
			ComponentPanel comp = (ComponentPanel)i.next();
			if(c.isInstance(comp))
				return comp;
		}
		return null;
	}
}
