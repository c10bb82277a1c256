/*
 * Holds one pending reflective call: the method, the absolute simulation time at which to run it,
 * the LogicalProcess it is invoked on, and its arguments; the fields are public and read directly
 * by the scheduler.
 */
package org.mitre.sim.api3.exec.reference;

import java.lang.reflect.Method;

import org.mitre.sim.api3.exec.LogicalProcess;

public class ScheduledEvent {
  @SuppressWarnings("boxing")
  public ScheduledEvent(final Method event, final double time, final LogicalProcess lp, final Object[] arguments) {
    this.time = time;
    this.event = event;
    this.lp = lp;
    this.arguments = arguments;
  }

  /**
   * Absolute time, already offset from the current time by the scheduler.
   */
  public double time = 0d;

  public Method event = null;

  public LogicalProcess lp = null;

  /**
   * May be null, which listArguments reports as having no arguments.
   */
  public Object[] arguments = null;

  @Override
  @SuppressWarnings("boxing")
  public String toString() {
    return ("{" + time + "," + event.toString() + "," + lp.toString() + "," + listArguments() + "}");
  }

  private String listArguments() {
    if (arguments == null) {
      return "{No Arguments}";
    }
    String result = "{";
    for (int i = 0; i < arguments.length; i++) {
      result = result + arguments[i].getClass().getName() + ",";
    }
    // Drops the trailing comma, if any: String and Integer arguments give
    // "{java.lang.String,java.lang.Integer}", and an empty array gives "{}".
    return ((arguments.length > 0 ? result.substring(0, result.length() - 1) : result) + "}");
  }
}
