package org.mitre.sim.api3.gui;

import java.awt.Component;
import java.util.Properties;

import org.mitre.sim.api3.Simulation;

/**
 * Implementations build a display for a Simulation configured from the properties.
 */
public interface ComponentPanel {
  /**
    * @param s The Simulation to display
    * @param p A set of properties.  var.property is the name of the
    *          set of properties to get the config information from
    **/
  public Component getComponent(Simulation s, Properties p);
}
