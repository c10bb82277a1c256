package org.mitre.sim.api3;

/**
 * A condition that ends a waitForActionOrTrigger when it becomes true.
 * The executive tests condition() and, when it fires, runs action() before
 * waking the waiting entity.
 */
public abstract class Trigger {

  /**
   * Returns true when the waiting entity is to be woken.
   */
  public abstract boolean condition();

  /**
   * Runs when the condition fires; does nothing unless overridden.
   */
  public void action() {
  }
}
