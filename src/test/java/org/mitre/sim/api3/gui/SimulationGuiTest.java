/*
 * Builds the simulation control window from system properties and checks the panels it makes. It
 * also checks the probe editor's two-way binding with the simulation's bean properties, the log
 * panel's level and message formatting, the pace buttons' tooltips and TextAreaHandler's record
 * limit. Settings are set as system properties before the simulation is made and cleared after
 * each test, so one test's layout does not carry into another. The find helper searches a Swing
 * component tree depth first, and the other gui test uses it as well.
 */
package org.mitre.sim.api3.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.logging.LogRecord;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;
import org.mitre.sim.api3.Simulation;
import org.mitre.sim.api3.ReferenceCoreTest.Sim;
import org.mitre.sim.api3.util.BasicFormatter;
import org.mitre.sim.util.TextAreaHandler;

/** The control window built from settings (runs under Xvfb). */
public class SimulationGuiTest {

  /** A user's panel. */
  public static class UserPanel implements ComponentPanel {
    public Component getComponent(Simulation s, Properties p) {
      // The panel's own properties are passed in, so the text key for the user.inner panel is read
      // here.
      return new JLabel(p.getProperty("text"));
    }
  }

  /**
   * Prefix for per-panel keys. The components list names each panel, and a dotted name such as
   * user.inner keeps the same prefix for its keys.
   */
  static final String P = "org.mitre.sim.GUI.component.";
  /**
   * The name missing has no class key, so its panel cannot be built. In these tests the format {4}
   * yields the message with its parameters filled in, and the quoted newline ends each line.
   */
  static final String[][] SETTINGS = {
    {"org.mitre.sim.GUI.components", "log missing probe user.inner"},
    {P + "log.class", LogDisplay.class.getName()},
    {P + "log.logger.name", "org.mitre.sim.Entity"},
    {P + "log.handler.level", "INFO"},
    {P + "log.handler.formatter.format", "{4}'\n'"},
    {P + "probe.class", ProbeDisplay.class.getName()},
    {P + "probe.prettyName", "Probes"},
    {P + "probe.updateFrequency", "50"},
    {P + "user.class", UserPanel.class.getName()},
    {P + "user.inner.class", UserPanel.class.getName()},
    {P + "user.inner.text", "inner text"},
    {P + "user.inner.prettyName", "Inner"},
  };

  /** A simulation whose first property no editor shows. */
  public static class ProbedSim extends Sim {
    String note = "new";
    boolean awake;
    public boolean isAwake() { return awake; }
    public void setAwake(boolean awake) { this.awake = awake; }
    /**
     * The first property by name. It must give no text field, or the first JTextField found below
     * would not be the note's.
     */
    public java.util.List getAlpha() { return null; }
    public String getNote() { return note; }
    public void setNote(String note) {
      // Refusing an empty note lets the test check that the editor falls back to the kept value
      // when the setter throws.
      if (note.isEmpty()) throw new IllegalArgumentException("no note");
      this.note = note;
    }
  }

  @After
  public void clearSettings() {
    // Clears every key, including those a failed test may have left set.
    for (String[] s : SETTINGS) System.clearProperty(s[0]);
  }

  /**
   * Pre-order search: a child is tested before its descendants, and the first match in component
   * order wins. Returns null when nothing matches.
   */
  public static Component find(Container c, Predicate<Component> p) {
    for (Component child : c.getComponents()) {
      if (p.test(child)) return child;
      if (child instanceof Container) {
        Component t = find((Container) child, p);
        if (t != null) return t;
      }
    }
    return null;
  }

  static JButton button(Simulation sim, String text) {
    // Looks up a pace button by its exact label inside the gui's simGui container.
    return (JButton) find(sim.getSimulationGui().simGui, c -> c instanceof JButton && text.equals(((JButton) c).getText()));
  }

  @Test(timeout = 30000)
  public void windowHoldsTheConfiguredPanelsAndTheLogShowsItsLevel() throws Exception {
    // Set before the simulation and its window are made, so the panels are built from these
    // settings.
    for (String[] s : SETTINGS) System.setProperty(s[0], s[1]);
    ProbedSim sim = new ProbedSim();
    SimulationGui gui = sim.getSimulationGui();
    assertNotNull(gui.getComponentPanel(SimControl.class));
    assertNotNull(gui.getComponentPanel(ProbeDisplay.class));
    assertNotNull(gui.getComponentPanel("user.inner"));
    assertEquals("inner text", ((JLabel) gui.getComponent("Inner")).getText());
    // A component is still registered under the name missing even though its class key is absent.
    assertNotNull(gui.getComponent("missing"));   // a panel that could not be made
    JTextField note = (JTextField) find((Container) gui.getComponent("Probes"), c -> c instanceof JTextField);
    JComboBox awake = (JComboBox) find((Container) gui.getComponent("Probes"), c -> c instanceof JComboBox);
    assertEquals("new", note.getText());
    // Booleans are edited through a combo box whose items are the strings True and False.
    assertEquals("False", awake.getSelectedItem());
    sim.setNote("changed");
    sim.setAwake(true);
    // Waits for the probe timer, ticking every 50 ms per probe.updateFrequency, to copy the new
    // values into the editors; 300 ms allows several ticks.
    Thread.sleep(300);   // the probe timer refreshes the fields
    assertEquals("changed", note.getText());
    assertEquals("True", awake.getSelectedItem());
    awake.setSelectedItem("False");   // edits still reach the simulation
    note.setText("typed");
    // postActionEvent fires the field's action listeners as pressing Enter would, which pushes the
    // text into setNote.
    note.postActionEvent();
    assertFalse(sim.isAwake());
    assertEquals("typed", sim.getNote());
    note.setText("");   // a note the setter refuses: the field shows the note kept
    note.postActionEvent();
    assertEquals("typed", note.getText());
    sim.setVisible(true);
    // isShowing holds only once the window is realised on a display, which is why these tests need
    // a display server such as Xvfb.
    assertTrue(gui.simGui.isShowing());
    assertEquals("Java Meets Simulation Control Panel", gui.simGui.getTitle());

    JTextArea log = (JTextArea) find((Container) gui.getComponent("log"), c -> c instanceof JTextArea);
    sim.getEntityLogger().info("shown");
    sim.getEntityLogger().fine("hidden");
    sim.getEntityLogger().log(Level.INFO, "frog {0} jumped {1} times", new Object[] {"Fred", 3});
    // FINE is below the handler's INFO level, so only the two INFO messages appear, in order, with
    // Fred and 3 put in place of {0} and {1}.
    assertTrue(log.getText().contains("shown\nfrog Fred jumped 3 times\n"));
    assertFalse(log.getText().contains("hidden"));
    sim.setVisible(false);
  }

  @Test(timeout = 30000)
  public void requestedPaceStartsFromTheSimulationsPace() {
    // A simulation with no pace set gets a button labelled AFAP.
    assertEquals("As Fast As Possible", button(new Sim(), "AFAP").getToolTipText());
    Sim paced = new Sim();
    paced.setPace(250);
    // A pace of 250 gives the button 250:1, meaning 250 ms of real time per unit of simulation
    // time.
    assertEquals("250ms of real time to 1.0 unit of simulation time", button(paced, "250:1").getToolTipText());
  }

  @Test
  public void textAreaHandlerKeepsOnlyTheLatestRecords() {
    Properties p = new Properties();
    // Caps the text area at the two most recent records.
    p.setProperty("handler.maximumLogRecords", "2");
    JTextArea area = new JTextArea();
    TextAreaHandler h = new TextAreaHandler(area, p);
    BasicFormatter f = new BasicFormatter();
    f.applyFormat("{4}'\n'");
    h.setFormatter(f);
    for (String m : new String[] {"one", "two", "three"}) h.publish(new LogRecord(Level.INFO, m));
    // The third record pushes out the first, leaving the last two in the order they were
    // published.
    assertEquals("two\nthree\n", area.getText());
  }
}
