/*
 * Stand-in for com.ibm.JikesRVM.VM_Runtime, the runtime class of the Jikes research virtual
 * machine, which exists only inside that virtual machine. It holds just the members that
 * org.mitre.sim.api3.flow.jikes.JikesFlow calls. It cannot switch stacks as the real runtime
 * does: yieldToLP, yieldToExecutive and registerExecutiveMethod do nothing, and a stack segment
 * is a plain object that the manager hands out and takes back for reuse.
 */
package com.ibm.JikesRVM;

import java.util.ArrayList;
import java.util.List;

public class VM_Runtime {

  /** A stack segment in which a logical process would run. */
  public static class StackSegment {
  }

  /** Hands out stack segments and takes them back for reuse. */
  public static class StackSegmentManager {
    private final List<StackSegment> free = new ArrayList<StackSegment>();

    public synchronized StackSegment obtainStackSegment() {
      return free.isEmpty() ? new StackSegment() : free.remove(free.size() - 1);
    }

    public synchronized void returnStackSegment(StackSegment segment) {
      if (segment != null && !free.contains(segment)) {
        free.add(segment);
      }
    }
  }

  public static StackSegmentManager stackSegmentManager = new StackSegmentManager();

  public static String version() {
    return "0 (Jikes RVM stand-in)";
  }

  public static void yieldToLP(StackSegment segment) {
  }

  public static void yieldToExecutive(StackSegment segment) {
  }

  public static void registerExecutiveMethod(int method) {
  }
}
