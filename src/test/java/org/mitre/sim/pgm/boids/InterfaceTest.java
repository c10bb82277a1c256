/*
 * Checks that ticking the role-change box on the boids Interface sets a value that each World
 * built afterwards copies into roleChangeAllowed, and that unticking clears it again.
 */
package org.mitre.sim.pgm.boids;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.lang.reflect.Field;

import org.junit.Test;

/** The boids window's rule boxes (runs under Xvfb). */
public class InterfaceTest {

  @Test
  public void roleChangesBoxTickedBeforeAnyStartHoldsForEveryWorld() throws Exception {
    Interface inter = new Interface();
    inter.init();
    // The checkbox field is private, so reflection reaches it.
    Field f = Interface.class.getDeclaredField("role");
    f.setAccessible(true);
    Checkbox role = (Checkbox) f.get(inter);
    role.setState(true);
    // setState on an AWT Checkbox fires no ItemEvent, so the handler is called by hand.
    inter.itemStateChanged(new ItemEvent(role, ItemEvent.ITEM_STATE_CHANGED, role, ItemEvent.SELECTED));
    assertTrue(new World(new BoidsWorldState(1, 3, 60, 80)).roleChangeAllowed);
    role.setState(false);
    inter.itemStateChanged(new ItemEvent(role, ItemEvent.ITEM_STATE_CHANGED, role, ItemEvent.DESELECTED));
    assertFalse(new World(new BoidsWorldState(1, 3, 60, 80)).roleChangeAllowed);
  }
}
