package org.mitre.sim.api3.flow.jikes;

import com.ibm.JikesRVM.VM_Runtime;

import java.util.Properties;
import java.util.logging.Logger;

import org.mitre.sim.api3.exec.Executive;
import org.mitre.sim.api3.exec.LogicalProcess;
import org.mitre.sim.api3.flow.Flow;

public class JikesFlow implements Flow {
  private Executive exec;

  public String version() { 
    // The runtime's own version string is appended to the Flow name.
    return "Jikes Flow 5." + VM_Runtime.version(); 
  }

  private void msg(String s) { System.out.println(s); }

  public void registerExecutive(Executive e) {
    exec = e;
  }

  /**
   * Tells the lp to run now. This is done at a random time (ie, an
   * event) to allow its stackSegment to be interleaved safely into
   * the currently running stack.
   **/
  public void yieldToLP(LogicalProcess lp) {
    VM_Runtime.yieldToLP(lp.stackSegment);
  }
  
  /**
   * Gives control back to the executive
   **/
  public void yieldToExecutive(LogicalProcess lp) {
    VM_Runtime.yieldToExecutive(lp.stackSegment);
  }

  public void elaborate(LogicalProcess lp) {
    // The stack segment must be assigned before run(), because the yield calls below pass
    // lp.stackSegment.
    lp.stackSegment = VM_Runtime.stackSegmentManager.obtainStackSegment();
    lp.run();
  }
  
  /**
   * The lp runs on in the stack segment it was given; nothing more to do.
   **/
  public void elaborated(LogicalProcess lp) { }

  /**
   * Signals that the stack is no more.
   **/
  public void terminateSelf(LogicalProcess lp) {
    // This returns the same segment as terminateLP; after either call, lp.stackSegment must not be
    // used to yield again.
    VM_Runtime.stackSegmentManager.returnStackSegment(lp.stackSegment);
  }
  
  public void terminateLP(LogicalProcess lp) {
    VM_Runtime.stackSegmentManager.returnStackSegment(lp.stackSegment);
  }
  
  public void delayExecutive(long period) {
    // Zero and negative periods skip the sleep, as the interface allows them; an interrupt ends
    // the delay early.
    if (period > 0) {
      try { Thread.sleep(period); }
      catch (InterruptedException e) { }
    }
  }
  /**
   * Pause and resume only print messages in this Flow.
   */
  public void pauseExecutive() { msg("  PauseExecutive"); }
  public void resumeExecutive() { msg("  ResumeExecutive"); }

  public void setProperties(Properties p) { }

  public void setLogger(Logger l) { }
  
  public void registerExecutiveMethod() {
    VM_Runtime.registerExecutiveMethod(1);
  }

  public boolean sameAsMe(LogicalProcess lp) {
    // Always true, whatever the LP.
    return true;
  }
}
