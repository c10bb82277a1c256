package org.mitre.sim.api3.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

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
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.mitre.sim.api3.Simulation;

/** Control panel of the simulation.  It creates the ComponentPanels and shows them in a JList or, when nested
  * components are configured, in a JTree.<p>
  * The property org.mitre.sim.GUI.components is set to a whitespace separated list of component names.  A dot separated
  * name such as agents.agent[].beliefs describes a nested component.<p>
  *
  * The properties describing a component are located at org.mitre.sim.GUI.component.[name], where name is the full
  * dot separated path, i.e. for agents.agent[].beliefs, the properties would be grouped under org.mitre.sim.GUI.component.agents.agent[].beliefs<br><p>
  *
  <ul>
    <li>class = The class being loaded.  REQUIRED
    <li>prettyName = The name of the component.  If this is missing, the last field of the component name is used
  </ul><p>
  */
public class SimulationGui {
	Simulation simulation;
	JComponent components;
	JPanel componentGui;
	CardLayout stackedComponents;
	Properties properties;
	JFrame simGui;
	Map componentMap;
	Map cardNames = new HashMap();	// tree node -> card key
	
	public SimulationGui(Simulation simulation, Properties properties) {
		this.simulation = simulation;
		this.properties = properties;
		this.componentMap = new HashMap();
	}
	private Component addBorder(Component component) {
		if(component instanceof JComponent) {
			((JComponent)component).setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
		}
		return component;
	}
	/**
	 * Builds the frame: the control panel on top, a card stack below, and a JList or JTree
	 * selector beside it. It must run before setVisible, which uses simGui.
	 */
	public void setupComponents() {
		stackedComponents = new CardLayout();
		componentGui = new JPanel(stackedComponents);
		final JPanel jp = new JPanel(new BorderLayout());
		jp.add(addBorder(createComponentPanel("control")), "North");
		jp.add(componentGui, "Center");
		
		// Names are split on whitespace. TreeMap keeps the top-level names sorted, so list and
		// tree order is alphabetical, not configuration order.
		String temp = properties.getProperty("org.mitre.sim.GUI.components");
		StringTokenizer st = new StringTokenizer(temp);
		Map components = new TreeMap();
		boolean hasSubcomponents = false;
		while(st.hasMoreTokens()) {
			String component = st.nextToken();
			StringTokenizer componentTokenizer = new StringTokenizer(component, ".");
			String componentName = componentTokenizer.nextToken();
			// The control component is always created automatically above, so it is skipped here
			if(componentName.equals("control")) {
				simulation.getSimLogger().warning("The Control Component is no longer needed in the GUI Components List.  It is automatically created.  The configuration for the Control component is still used, however");
				continue;
			}
			// Each map value is a nested TreeMap of child segments, e.g. "agents.agent[].beliefs"
			// gives {agents={agent[]={beliefs={}}}}.
			Map compObj;
			if((compObj = (Map)components.get(componentName)) == null) {
				compObj = new TreeMap();
				components.put(componentName, compObj);
			} else if(!componentTokenizer.hasMoreTokens()) {
				simulation.getSimLogger().warning("Two Graphical Components called: " + componentName);
			}
			if(createSubcomponents(componentName, componentTokenizer, compObj)) {
				hasSubcomponents = true;
			}
		}
		// One dotted name anywhere switches the whole selector to a JTree.
		if(hasSubcomponents) {
			this.components = createTreeComponents(components);
		} else {
			this.components = createListComponents(components);
		}
		simGui = new JFrame("Java Meets Simulation Control Panel");
		// If this simulation would only make use of one component panel, then lose the list box
		// or tree, but if there are multiple panels use the list/tree interface
		if(!hasSubcomponents && components.size() == 1) {
			simGui.getContentPane().add(jp);
		} else {
			final JSplitPane jsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(this.components), jp);
						
			simGui.getContentPane().add(jsp);
		}
	}
	/**
	 * Adds one dotted segment per call, walking down the tree. Returns true when at least one
	 * segment below the parent existed, which marks the configuration as nested.
	 */
	private boolean createSubcomponents(String parentComponent, StringTokenizer tok, Map m) {
		if(!tok.hasMoreTokens())
			return false;
		String componentName = tok.nextToken();
		Map compObj;
		if((compObj = (Map)m.get(componentName)) == null) {
			compObj = new TreeMap();
			m.put(componentName, compObj);
		} else if(!tok.hasMoreTokens()) {
			simulation.getSimLogger().warning("Two Graphical Components called: " + parentComponent + "." + componentName);
		}
		createSubcomponents(parentComponent + "." + componentName,
							tok, compObj);
		return true;
	}

	/**
	 * Top-level cards are keyed and labelled by the raw name. An empty JPanel named by that name
	 * takes the place of a panel that could not be created, so selecting it still shows a card.
	 */
	private JTree createTreeComponents(Map m) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
		for(Iterator i = m.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry component = (Map.Entry)i.next();
			String componentName = (String)component.getKey();
			Map subcomponents = (Map)component.getValue();
			Component panel = createComponentPanel(componentName);
			if(panel != null) {
				componentGui.add(componentName, panel);
			} else {
				panel = new JPanel();
				panel.setName(componentName);
				componentGui.add(componentName, panel);
			}
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(componentName);
			cardNames.put(node, componentName);
			root.add(node);
			createTreeComponents(componentName, subcomponents, node);
		}			
		JTree tree = new JTree(root);
		tree.setShowsRootHandles(true);
		tree.setRootVisible(false);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// The node labels may be pretty names, so the card key is looked up by node.
				TreePath tp = e.getPath();
				stackedComponents.show(componentGui, (String)cardNames.get(tp.getLastPathComponent()));
			}
		});
		return tree;
	}
	/**
	 * Child cards are keyed by the full dotted path, but the node label is the panel name. That is
	 * prettyName when set, else the last segment. The tree listener finds the key through
	 * cardNames.
	 */
	private void createTreeComponents(String parentName, Map components, DefaultMutableTreeNode root) {
		for(Iterator i = components.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry component = (Map.Entry)i.next();
			String componentName = parentName + "." + component.getKey();
			Map subcomponents = (Map)component.getValue();
			Component panel = createComponentPanel(componentName);
			if(panel == null) {
				panel = new JPanel();
				panel.setName(componentName);
			}
			componentGui.add(componentName, panel);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(panel.getName());
			cardNames.put(node, componentName);
			root.add(node);
			createTreeComponents(componentName, subcomponents, node);
		}
	}
	
	/**
	 * Cards are keyed by the panel names (prettyName when set) that the list shows, so the
	 * listener passes the shown string to CardLayout.show.
	 */
	private JList createListComponents(Map m) {
		Vector v = new Vector();
		for(Iterator i = m.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry component = (Map.Entry)i.next();
			String componentName = (String)component.getKey();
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
		/* Get Gui Component Properties */
		String propertiesPrefix = "org.mitre.sim.GUI.component." + componentName;
		// Keys are looked up under the full dotted path, e.g.
		// org.mitre.sim.GUI.component.agents.agent[].beliefs.
		Properties componentProperties = simulation.getSubProperties(propertiesPrefix, properties);
		Object o = null;
		try {
			o = Class.forName(componentProperties.getProperty("class")).newInstance();
		} catch (ClassNotFoundException cnfe) {
			simulation.getSimLogger().log(Level.WARNING, "Unable to locate class for component " + componentName, cnfe);
			return null;
		} catch (NullPointerException e) {
			return null;
		} catch (Throwable t) {
			simulation.getSimLogger().log(Level.WARNING, "Error initializing simGUI Component " + componentName, t);
			return null;
		}
		if(!(o instanceof ComponentPanel)) {
			simulation.getSimLogger().warning(
                        "Simulation GUI Component " + componentName + " must derive from ComponentPanel");
			return null;
		}
		Component c = ((ComponentPanel)o).getComponent(simulation, componentProperties);
		// Keyed by the full dotted name; getComponentPanel(String) needs that form.
		componentMap.put(componentName, o);
		// Default display name is the last segment, e.g. "agents.agent[].beliefs" gives "beliefs".
		if(componentName.indexOf(".") >= 0) {
			componentName = componentName.substring(componentName.lastIndexOf(".")+1);
		}
		c.setName(componentProperties.getProperty("prettyName", componentName));
		return c;
	}

	/** Shows or hides the Simulation GUI with all Graphical component containers */
	public void setVisible(boolean flag) {
		if(flag) {
			// Packing happens only when showing, so hiding keeps the current size.
			simGui.pack();
		}
		simGui.setVisible(flag);
	}
	
	/** Searches through the sim-GUI looking for a graphical component which is an instance
	  * of the class specified.  This is pretty crude, but allows GUI Components search
	  * for which component panel is needed.
	  *
	  * @return the first GUI component with that class, null if no such class is present
	  */
	public ComponentPanel getComponentPanel(Class c) {
		// componentMap is a HashMap, so with several matches which one is "first" is not defined.
		// The control panel is included.
		for(Iterator i = componentMap.values().iterator(); i.hasNext(); ) {
			ComponentPanel comp = (ComponentPanel)i.next();
			if(c.isInstance(comp))
				return comp;
		}
		return null;
	}
	
	public ComponentPanel getComponentPanel(String name) {
		return (ComponentPanel)componentMap.get(name);
	}
	
	/**
	 * Searches only the card stack; the control panel sits in jp outside it.
	 */
	public Component getComponent(Class c) {
		for(Iterator i = Arrays.asList(componentGui.getComponents()).iterator(); i.hasNext(); ) {
			Component comp = (Component)i.next();
			if(c.isInstance(comp))
				return comp;
		}
		return null;
	}
	
	public Component getComponent(String name) {
		for(Iterator i = Arrays.asList(componentGui.getComponents()).iterator(); i.hasNext(); ) {
			Component comp = (Component)i.next();
			// Matches the panel name (prettyName or last segment), not the full dotted key.
			if(comp.getName().equals(name))
				return comp;
		}
		return null;
	}
	
	/** Set up any default properties.
	  */
	public static void setupDefaultProperties(Properties p) {
		p.setProperty("org.mitre.sim.GUI.components", "control");
		// These keys sit under the control component's prefix and reach it through
		// createComponentPanel("control").
		p.setProperty("org.mitre.sim.GUI.component.control.class", "org.mitre.sim.api3.gui.SimControl");
		p.setProperty("org.mitre.sim.GUI.component.control.timeFormatter.class", "java.text.DecimalFormat");
		p.setProperty("org.mitre.sim.GUI.component.control.timeFormatter.format", "#########0.0######");
	}

}
