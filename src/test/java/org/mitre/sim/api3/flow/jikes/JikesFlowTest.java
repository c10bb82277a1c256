/*
 * Checks that JikesFlow takes a stack segment from the shared VM_Runtime manager when it
 * elaborates an entity, and that it gives the segment back. The test swaps in a manager that
 * records each obtain and return call. The manager is a static field, so the test replaces it and
 * the After method puts the saved one back. The Worker entity only records that its agenda ran.
 */
package org.mitre.sim.api3.flow.jikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.mitre.sim.api3.Entity;
import org.mitre.sim.api3.exec.State;
import org.mitre.sim.api3.exec.reference.ReferenceExecutive;

import com.ibm.JikesRVM.VM_Runtime;

/** JikesFlow against the Jikes RVM stand-in. */
public class JikesFlowTest {

  final List<String> calls = new ArrayList<String>();
  /**
   * Read when the test instance is built, before the test swaps the static manager, so restore can
   * put it back afterwards.
   */
  final VM_Runtime.StackSegmentManager original = VM_Runtime.stackSegmentManager;

  @After
  public void restore() {
    VM_Runtime.stackSegmentManager = original;
  }

  /** An entity with an agenda. */
  public static class Worker extends Entity {
    boolean ran;
    public Worker() { super("Worker"); }
    public void agenda() { ran = true; }
  }

  @Test
  public void elaborateObtainsASegmentAndTerminationHandsItBack() {
    // A one-slot array lets the anonymous manager keep the segment it handed out, because a local
    // captured by an inner class must be effectively final.
    final VM_Runtime.StackSegment[] given = new VM_Runtime.StackSegment[1];
    VM_Runtime.stackSegmentManager = new VM_Runtime.StackSegmentManager() {
      public VM_Runtime.StackSegment obtainStackSegment() {
        given[0] = super.obtainStackSegment();
        calls.add("obtain");
        return given[0];
      }
      public void returnStackSegment(VM_Runtime.StackSegment s) {
        // Every return must hand back the very segment this manager gave out, not just an equal
        // one.
        assertSame(given[0], s);
        calls.add("return");
        super.returnStackSegment(s);
      }
    };
    JikesFlow flow = new JikesFlow();
    ReferenceExecutive exec = new ReferenceExecutive();
    exec.setFlow(flow);
    Worker w = new Worker();
    w.setExecutive(exec);

    flow.elaborate(w);            // runs the process in its segment, which terminates itself
    assertSame(given[0], w.stackSegment);
    assertEquals(true, w.ran);
    assertEquals(State.COMPLETE, w.getState());
    flow.terminateLP(w);
    // The expected order is one obtain followed by two returns of the same segment. The base
    // manager adds a segment to its free list only if it is not there already, so the second
    // return leaves that list unchanged.
    assertEquals(List.of("obtain", "return", "return"), calls);
    assertEquals("Jikes Flow 5." + VM_Runtime.version(), flow.version());
  }
}
