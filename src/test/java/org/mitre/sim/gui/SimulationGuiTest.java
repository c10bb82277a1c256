package org.mitre.sim.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.beans.Introspector;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTree;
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
  static final String[][] SETTINGS = {
    {"org.mitre.sim.GUI.components", "population probe nest.inner"},
    {P + "population.class", SimulationPopulation.class.getName()},
    {P + "probe.class", ProbeDisplay.class.getName()},
    {P + "probe.updateFrequency", "50"},
    {P + "nest.class", ProbeDisplay.class.getName()},
    {P + "nest.inner.class", ProbeDisplay.class.getName()},
    {P + "nest.inner.prettyName", "Inner"},
  };

  /** A delegate with one property. */
  public static class Counter extends DefaultEntity {
    private int count = 41;
    public int getCount() { return count; }
    public void agenda() { count++; }
  }

  /** A simulation of one counter. */
  public static class CounterSim extends Simulation {
    public void initialize() { }
  }

  @After
  public void clearSettings() {
    for (String[] s : SETTINGS) System.clearProperty(s[0]);
  }

  static String labels(Container c) {
    StringBuilder sb = new StringBuilder();
    for (Component child : c.getComponents()) {
      if (child instanceof JLabel) sb.append(((JLabel) child).getText()).append(' ');
      if (child instanceof Container) sb.append(labels((Container) child));
    }
    return sb.toString();
  }

  @Test(timeout = 30000)
  public void panelsFromSettingsAndProbesOfAnEntitysDelegate() throws Exception {
    for (String[] s : SETTINGS) System.setProperty(s[0], s[1]);
    CounterSim sim = new CounterSim();
    Counter counter = new Counter();
    Entity e = sim.register(counter, "Counter");
    SimulationGui gui = sim.getSimulationGui();
    assertNotNull(gui.getComponentPanel(SimulationPopulation.class));
    assertNotNull(sim.getComponentPanel(ProbeDisplay.class));
    ProbeDisplay prober = (ProbeDisplay) gui.componentMap.get("probe");

    // a dotted name nests the panels in a tree; choosing a node shows its card
    JTree tree = (JTree) gui.components;
    DefaultMutableTreeNode nest = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
    assertEquals("nest", nest.getUserObject());
    DefaultMutableTreeNode inner = (DefaultMutableTreeNode) nest.getChildAt(0);
    assertEquals("Inner", inner.getUserObject());
    tree.setSelectionPath(new TreePath(inner.getPath()));
    Component shown = null;
    for (Component c : gui.componentGui.getComponents()) if (c.isVisible()) shown = c;
    assertEquals("Inner", shown.getName());

    prober.addAllProbes(e, Arrays.asList(Introspector.getBeanInfo(Counter.class, DefaultEntity.class).getPropertyDescriptors()));
    assertEquals(1, prober.getProbesForInstance(e).size());
    Container probes = (Container) prober.probedInstances.get(e);
    assertTrue(labels(probes), labels(probes).contains("count 41"));
    sim.run();
    Thread.sleep(300);   // the probe timer refreshes the value
    assertTrue(labels(probes), labels(probes).contains("count 42"));
  }
}
