/*
 * Reruns every inherited ReferenceCoreTest test under FlexExecutive with its CALENDAR store, set
 * through system properties before the class and cleared after it so later classes get the default
 * executive.
 */
package org.mitre.sim.api3.exec.flex;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.mitre.sim.api3.ReferenceCoreTest;

/** The rules of the api3 core, under FlexExecutive with its calendar queue. */
public class FlexCoreTest extends ReferenceCoreTest {

  @BeforeClass
  public static void chooseFlex() {
    System.setProperty("org.mitre.sim.Executive.class", FlexExecutive.class.getName());
    System.setProperty("org.mitre.sim.Executive.DBtype", "CALENDAR");
  }

  @AfterClass
  public static void chooseDefault() {
    System.clearProperty("org.mitre.sim.Executive.class");
    System.clearProperty("org.mitre.sim.Executive.DBtype");
  }
}
