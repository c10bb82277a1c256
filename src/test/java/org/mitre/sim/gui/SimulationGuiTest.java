/*
 * Builds the older simulation window from system properties and checks its panel tree and the
 * probe panel for a registered entity's delegate. It also checks that the population panel
 * refreshes on the Swing event thread. Properties are set before the simulation is made and
 * cleared after each test. The labels helper flattens the texts of labels, text fields and combo
 * boxes in depth-first order, so property names and values can be matched as one string. The probe
 * panel is reached through the package-visible componentMap and probedInstances fields.
 */
package org.mitre.sim.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;
import org.mitre.sim.DefaultEntity;
import org.mitre.sim.Entity;
import org.mitre.sim.Simulation;

/** The 002 window built from settings, and probes of an entity's delegate (runs under Xvfb). */
public class SimulationGuiTest {

  static final String P = "org.mitre.sim.GUI.component.";
  /**
   * nest has a class key of its own and a child, nest.inner, so Inner sits under nest in the panel
   * tree.
   */
  static final String[][] SETTINGS = {
    {"org.mitre.sim.GUI.components", "population probe nest.inner"},
    {P + "population.class", SimulationPopulation.class.getName()},
    {P + "population.updateFrequency", "50"},
    {P + "probe.class", ProbeDisplay.class.getName()},
    {P + "probe.updateFrequency", "50"},
    {P + "nest.class", ProbeDisplay.class.getName()},
    {P + "nest.inner.class", ProbeDisplay.class.getName()},
    {P + "nest.inner.prettyName", "Inner"},
  };

  /** A delegate with a read-only, two writable and a write-only property. */
  public static class Counter extends DefaultEntity {
    /**
     * Starts at 41 so that one run of the agenda shows as 42.
     */
    private int count = 41;
    private String note = "new";
    private boolean awake;
    public boolean isAwake() { return awake; }
    public void setAwake(boolean awake) { this.awake = awake; }
    public int getCount() { return count; }
    public String getNote() { return note; }
    public void setNote(String note) {
      if (note.isEmpty()) throw new IllegalArgumentException("no note");
      this.note = note;
    }
    /**
     * Write-only: with no getter, the probe panel makes no probe for it.
     */
    public void setLimit(int limit) { }
    public void agenda() { count++; note = "ran"; awake = true; }
  }

  /** A simulation of one counter. */
  public static class CounterSim extends Simulation {
    public void initialize() { }
  }

  @After
  public void clearSettings() {
    for (String[] s : SETTINGS) System.clearProperty(s[0]);
  }

  /**
   * Appends each matching component's text followed by a space. A text field or combo box is also
   * a Container, so its own text comes first and then its children's.
   */
  static String labels(Container c) {
    StringBuilder sb = new StringBuilder();
    for (Component child : c.getComponents()) {
      if (child instanceof JLabel) sb.append(((JLabel) child).getText()).append(' ');
      if (child instanceof JTextField) sb.append(((JTextField) child).getText()).append(' ');
      if (child instanceof JComboBox) sb.append(((JComboBox) child).getSelectedItem()).append(' ');
      if (child instanceof Container) sb.append(labels((Container) child));
    }
    return sb.toString();
  }

  @Test(timeout = 30000)
  public void panelsFromSettingsAndProbesOfAnEntitysDelegate() throws Exception {
    for (String[] s : SETTINGS) System.setProperty(s[0], s[1]);
    CounterSim sim = new CounterSim();
    Counter counter = new Counter();
    // Probes are keyed by the Entity that register returns, not by the delegate.
    Entity e = sim.register(counter, "Counter");
    SimulationGui gui = sim.getSimulationGui();
    assertNotNull(gui.getComponentPanel(SimulationPopulation.class));
    assertNotNull(sim.getComponentPanel(ProbeDisplay.class));
    // componentMap is keyed by the name given in the components list.
    ProbeDisplay prober = (ProbeDisplay) gui.componentMap.get("probe");

    // a dotted name nests the panels in a tree; choosing a node shows its card
    JTree tree = (JTree) gui.components;
    // Though population and probe come first in the list, the root's first child must be nest.
    DefaultMutableTreeNode nest = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
    assertEquals("nest", nest.getUserObject());
    DefaultMutableTreeNode inner = (DefaultMutableTreeNode) nest.getChildAt(0);
    assertEquals("Inner", inner.getUserObject());
    tree.setSelectionPath(new TreePath(inner.getPath()));
    Component shown = null;
    // All cards stay in the container and only the chosen one is visible, so the last visible
    // child is the one on show.
    for (Component c : gui.componentGui.getComponents()) if (c.isVisible()) shown = c;
    assertEquals("Inner", shown.getName());

    // Bean info stopped at DefaultEntity lists only Counter's own properties: awake, count, limit
    // and note.
    prober.addAllProbes(e, Arrays.asList(Introspector.getBeanInfo(Counter.class, DefaultEntity.class).getPropertyDescriptors()));
    assertEquals(3, prober.getProbesForInstance(e).size());   // the write-only limit is left out
    Container probes = (Container) prober.probedInstances.get(e);
    // Probes appear in name order, each name followed by its value; the whole text is the failure
    // message.
    assertTrue(labels(probes), labels(probes).contains("awake False count 41 note new"));
    JTextField note = (JTextField) org.mitre.sim.api3.gui.SimulationGuiTest.find(probes, c -> c instanceof JTextField);
    note.setText("");   // a note the setter refuses: the field goes back to the note kept
    note.postActionEvent();
    assertEquals("new", note.getText());
    // Running the simulation runs the counter's agenda, which sets count to 42, note to ran and
    // awake to true.
    sim.run();
    // Values reach the panel only on the next timer tick, every 50 ms per probe.updateFrequency.
    Thread.sleep(300);   // the probe timer refreshes the values
    assertTrue(labels(probes), labels(probes).contains("awake True count 42 note ran"));

    // another simulation: its panels take the place of the old ones
    gui.setSimulation(new CounterSim());
    // After the switch, no property name of the old entity remains anywhere in the card area.
    assertTrue(labels(gui.componentGui), !labels(gui.componentGui).contains("count"));
  }

  @Test(timeout = 30000)
  public void populationTreeIsRefreshedOnTheEventThread() throws Exception {
    for (String[] s : SETTINGS) System.setProperty(s[0], s[1]);
    CounterSim sim = new CounterSim();
    sim.register(new Counter(), "Counter");
    // The JTree that SimulationPopulation refreshes on its 50 ms timer.
    JTree tree = ((SimulationPopulation) sim.getComponentPanel(SimulationPopulation.class)).population;
    final List<Boolean> onEventThread = new ArrayList<Boolean>();
    tree.getModel().addTreeModelListener(new TreeModelListener() {
      // Records, for each structure change, whether it arrived on the Swing event thread.
      public void treeStructureChanged(TreeModelEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
      public void treeNodesChanged(TreeModelEvent e) { }
      public void treeNodesInserted(TreeModelEvent e) { }
      public void treeNodesRemoved(TreeModelEvent e) { }
    });
    // Gives the population timer several ticks.
    Thread.sleep(300);
    // Needs at least one refresh, and every recorded refresh must have run on the event dispatch
    // thread.
    assertTrue(onEventThread.size() > 0 && !onEventThread.contains(false));
  }
}
