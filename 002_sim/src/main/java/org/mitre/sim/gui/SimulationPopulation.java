/*
 * Shows the simulation's entities in a Swing tree grouped by class hierarchy, and lets a
 * right-click on an entity open a modal dialog that picks which of its delegate's bean properties
 * the ProbeDisplay probes. getComponent builds the tree, its mouse handler and a repeating timer.
 * Each tick calls run, which adds missing nodes through addNode and findNode and then restores the
 * expansion through doExpandPath. propertyChange swaps in a new Simulation and empties the tree,
 * and both it and run lock on the population tree. The prober is fetched from the simulation when
 * the component is built, and fetched again in probeClass if that first lookup gave null.
 */
package org.mitre.sim.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.mitre.sim.Entity;
import org.mitre.sim.Simulation;

/** Overall picture of the simulated world.
 */

public class SimulationPopulation implements ComponentPanel, 
        Runnable, PropertyChangeListener {

    Simulation sim;

    JTree population;

    JList probes;

    ProbeDisplay prober;

    /**
     * Caches the ProbeDisplay in the prober field on first success; returns null when the
     * simulation has no ProbeDisplay panel, which the right-click handler reports instead of
     * opening a dialog.
     */
    private BeanInfo probeClass(Class fromClass, Class toClass) {
        if (prober == null) {
            if ((prober = getProber()) == null) {
                return null;
            }
        }

        return prober.probeClass(fromClass, toClass);
    }

    /**
     * Builds a multi-select list of display names in descriptor order and preselects those already
     * probed for the entity; with descriptors a, b, c and only c active, the selected indices are
     * {2}.
     */
    private JList createList(Entity instance, List propDescriptors) {
        if (prober != null) {
            List activeProbes = prober.getProbesForInstance(instance);
            List propDescriptorNames = new ArrayList();
            int activeProbeIndices[] = new int[activeProbes.size()];
            int nextActiveIndex = 0;
            for (Iterator i = propDescriptors.iterator(); i.hasNext(); ) {
                PropertyDescriptor pd = (PropertyDescriptor) i.next();
                if (activeProbes.contains(pd)) {
                    // The index is taken before the name is added, so the current size is exactly
                    // the position that name will occupy.
                    activeProbeIndices[nextActiveIndex++] =
                            propDescriptorNames.size();
                }
                propDescriptorNames.add(pd.getDisplayName());
            }
            probes = new JList(propDescriptorNames.toArray());
            probes.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            probes.setSelectedIndices(activeProbeIndices);
        }

        return probes;
    }

    /**
     * Registered only for the "simulation" property, so the new value is the replacement
     * Simulation; clearing the root lets the next timer tick rebuild the tree from the new
     * simulation's entities.
     */
    public void propertyChange(PropertyChangeEvent pce) {
        sim = (Simulation) pce.getNewValue();
        synchronized (population) {
            DefaultTreeModel dtm = (DefaultTreeModel) population.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
            root.removeAllChildren();
        }
    }

    /**
     * Relies on sim already being set; the result may be null if no ProbeDisplay panel is
     * registered.
     */
    protected ProbeDisplay getProber() {
        return (ProbeDisplay)
                sim.getComponentPanel(ProbeDisplay.class);
    }

    /**
     * Order matters: sim must be set before getProber, and population must exist before the timer
     * starts because run locks on it.
     */
    public Component getComponent(SimulationGui s, Properties p) {
        sim = s.getSimulation();
        s.addPropertyChangeListener("simulation", this);

        prober = getProber();

      // Setup the Timer to refresh the entities tree.
      int updateFrequency = 5000;
      try {
          // Interval in milliseconds for the Swing Timer; a missing or non-integer value falls
          // back to 5000.
          updateFrequency = Integer.parseInt(
                  p.getProperty("updateFrequency", "5000"));
      }
      catch (NumberFormatException nfe) {
          updateFrequency = 5000;
      }



      // Hiding the root while showing root handles makes each top-level class node look like a
      // separate collapsible tree.
      population = new JTree(new DefaultMutableTreeNode());
      population.setShowsRootHandles(true);
      population.setRootVisible(false);

      population.getSelectionModel().setSelectionMode(
              TreeSelectionModel.SINGLE_TREE_SELECTION);


      population.addMouseListener(new MouseAdapter() {
          public void mousePressed(MouseEvent me) {
              // A press on empty space gives a null path, which clears the selection; a press on a
              // node selects it before the popup check.
              TreePath tp =
                      population.getPathForLocation(me.getX(), me.getY());
              population.setSelectionPath(tp);
              if (tp != null && (me.isPopupTrigger() ||
                      SwingUtilities.isRightMouseButton(me))) {
                  // show dialog to select the entity's probes....
                  DefaultMutableTreeNode node =
                          (DefaultMutableTreeNode) tp.getLastPathComponent();
                  // Only leaves hold EntityWrapper objects; grouping nodes hold class-name
                  // strings, so the cast is safe only here.
                  if (node.isLeaf()) {
                      final Entity e =
                              ((EntityWrapper) node.getUserObject()).getEntity();
                      // Entity is final, so the properties probed are its delegate's.
                      final BeanInfo bi = probeClass(e.getDelegate().getClass(), Object.class);
                      if (bi != null) {
                          final List propDescriptors =
                                  Arrays.asList(bi.getPropertyDescriptors());
                          // List the properties. Check if who's active at this
                          // 'node' entity.
                          final JList l = createList(e, propDescriptors);
                          // Modal, so setVisible below blocks until the OK handler disposes the
                          // dialog.
                          final JDialog jd = new JDialog(
                                  (JFrame) SwingUtilities.getRoot(population),
                                  "Entity Properties", true);
                          jd.getContentPane().setLayout(new BorderLayout());
                          jd.getContentPane().add(new JScrollPane(l),
                                  BorderLayout.CENTER);
                          JButton jb = new JButton("OK");
                          jd.getContentPane().add(jb, BorderLayout.SOUTH);
                          jb.addActionListener(new ActionListener() {
                              public void actionPerformed(ActionEvent ae) {
                                  jd.dispose();

                                  // The selections are display-name strings; Arrays.asList allows
                                  // set, which the loop uses to swap each name for its descriptor.
                                  List selectedValues =
                                          Arrays.asList(l.getSelectedValues());
                                  // Remove all the probes and recreate
                                  // them.
                                  prober.removeProbe(e);

                                  // Every selected name came from one of these descriptors, so
                                  // after the loop the list holds descriptors for addAllProbes.
                                  for (Iterator i = propDescriptors.iterator();
                                          i.hasNext(); ) {
                                      PropertyDescriptor pd =
                                              (PropertyDescriptor) i.next();
                                      String ss = pd.getDisplayName();
                                      // If it is in the list, turn it from
                                      // a String to a PropertyDescriptor.
                                      int index = -1;
                                      if ((index =
                                              selectedValues.indexOf(ss)) != -1) {
                                          selectedValues.set(index, pd);
                                      }
                                  }

                                  prober.addAllProbes(e, selectedValues);
                              }
                          });
                          jd.pack();
                          jd.setVisible(true);
                      } else {
                          System.out.println("Bean Info Scanning was null...");
                      }
                  }
              }
          }
      });
      JScrollPane jsp = new JScrollPane(population);
      // Swing Timer callbacks fire on the event thread, and the zero initial delay fills the tree
      // right away.
      Timer t = new Timer(updateFrequency, new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              SimulationPopulation.this.run();
          }
      });


      t.setInitialDelay(0);
      t.start();
      return jsp;
  }

  /**
   * Runs on the event thread at each timer tick, as Swing needs. Holding the population lock keeps
   * refreshes and the clear in propertyChange from overlapping. Nodes are only added, never removed
   * here; findNode keeps repeats out.
   */
  public void run() {
      synchronized (population) {

          Set s = sim.getEntities();
          DefaultTreeModel dtm = (DefaultTreeModel) population.getModel();
          DefaultMutableTreeNode root = (DefaultMutableTreeNode)
                  dtm.getRoot();
          // Save the state...
          TreePath rootPath = new TreePath(dtm.getPathToRoot(root));
          // Captured before reload, which collapses the tree, so the expansion can be replayed
          // afterwards.
          Enumeration e = population.getExpandedDescendants(rootPath);

          TreePath selected = population.getSelectionPath();
          // The selection is removed during the rebuild and put back at the end of run.
          population.removeSelectionPath(selected);



          // Every entity is placed starting from Entity as the stop class, giving one tree level
          // per class below it.
          for (Iterator i = s.iterator();
                  i.hasNext(); addNode(root, (Entity) i.next(), Entity.class));



          dtm.reload();

          // Need to make sure that did not remove a node before we try
          // and expand it.
          if (e != null) {
              while (e.hasMoreElements()) {
                  // Go through and expand stuff until it won't no more.
                  doExpandPath(root, (TreePath) e.nextElement());
              }
          }
          population.setSelectionPath(selected);
      }
  }

  /**
   * Walks the saved path one component at a time, matching children by user object, which survives
   * the rebuild because class names are equal strings and wrappers compare by entity. For a path
   * root, "X", leafA, it expands [root, X], then [root, X, leafA]; it stops at the first component
   * that is no longer present.
   */
  private void doExpandPath(DefaultMutableTreeNode root, TreePath path) {
      TreePath tmpPath = new TreePath(root);
      for (int i = 1; i < path.getPathCount(); i++) {
          DefaultMutableTreeNode node =
                  (DefaultMutableTreeNode) path.getPathComponent(i);
          boolean foundChild = false;
          for (Enumeration e = root.children();
                  e.hasMoreElements() && !foundChild; ) {
              DefaultMutableTreeNode child = (DefaultMutableTreeNode)
                      e.nextElement();
              if (child.getUserObject() != null &&
                      child.getUserObject().equals(node.getUserObject())) {
                  // expand child
                  tmpPath = tmpPath.pathByAddingChild(child);
                  population.expandPath(tmpPath);
                  root = child;
                  foundChild = true;
              }
          }
          if (!foundChild) {
              return;
          }
      }
  }

  /**
   * Descends one class level per call. For an entity of class B extending A extending Entity, the
   * first call groups it under "A", recursion with A as the stop class groups it under "B", and
   * since o's class equals B, the leaf goes there.
   */
  private void addNode(DefaultMutableTreeNode root, Entity o, Class stopClass) {
      Class curClass = getClass(o, stopClass);
      // Does this node exist??
      DefaultMutableTreeNode node = findNode(root, curClass.getName());
      if (node == null) {
          // Add child
          node = new DefaultMutableTreeNode(curClass.getName());
          root.add(node);
      }
      if (o.getClass() == curClass) {
          // Add leaf
          EntityWrapper ew = new EntityWrapper(o);
          // Wrappers compare by entity, so a fresh wrapper made on each tick still matches the
          // existing leaf, and no duplicate is added.
          if (findNode(node, ew) == null) {
              node.add(new DefaultMutableTreeNode(ew));
          }
      } else {
          // We have step further down the chain....
          addNode(node, o, curClass);
      }

  }

  /**
   * Searches direct children only, returning the first whose user object equals obj, or null.
   */
  private DefaultMutableTreeNode findNode(DefaultMutableTreeNode root,
       Object obj) {
       for (Enumeration e = root.children();
           e.hasMoreElements(); ) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
          if (node.getUserObject().equals(obj)) {
               return node;
           }
       }
       return null;
   }

  // Returns the class of o that sits directly below stopClass in its hierarchy.
  private Class getClass(Object o, Class stopClass) {
      Class clazz = o.getClass();
      // An object whose class is the stop class itself is grouped under that class.
      if (clazz == stopClass) {
          return stopClass;
      } else {
          // Climbs until the superclass is stopClass, yielding null if stopClass is never reached.
          while (clazz != null && clazz.getSuperclass() != stopClass) {
            clazz = clazz.getSuperclass();
          }
      }
      return clazz;
  }

  /**
   * Tree leaf payload: toString supplies the entity name shown as the label, and equals and
   * hashCode delegate to the entity so findNode and doExpandPath can match wrappers made on
   * different ticks.
   */
  class EntityWrapper {
      Entity e;

     public EntityWrapper(Entity e) {
          setEntity(e);
      }

      public String toString() {
          return e.getName();
      }

      public Entity getEntity() {
          return e;
      }

      public void setEntity(Entity e) {
          this.e = e;
      }

       public int hashCode() {
           return getEntity().hashCode();
       }

       public boolean equals(Object o) {
           if (o instanceof EntityWrapper) {
              return ((EntityWrapper)o).getEntity().equals(getEntity());
           } else {
              return false;
           }
       }
   }
}
