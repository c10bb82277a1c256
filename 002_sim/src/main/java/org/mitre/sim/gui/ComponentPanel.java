package org.mitre.sim.gui;

import java.awt.Component;
import java.util.Properties;

/**
 * Implementations build a display for the simulation of a SimulationGui, configured from the
 * properties.
 */
public interface ComponentPanel {
  /**
    * @param s The SimulationGui whose simulation to display
    * @param p The properties of this component, without their prefix
    **/
  public Component getComponent(SimulationGui s, Properties p);
}
