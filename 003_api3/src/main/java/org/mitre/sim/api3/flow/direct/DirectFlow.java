package org.mitre.sim.api3.flow.direct;

import java.util.Properties;

import org.mitre.sim.api3.exec.Executive;
import org.mitre.sim.api3.exec.LogicalProcess;
import org.mitre.sim.api3.flow.Flow;

/**
 * A Flow implementation that transfers no control to the LP
 * objects; it only prints messages. This Flow should not be used with
 * a running simulation, it is currently only intended for simple testing.
 **/
public class DirectFlow implements Flow {

  /**
   * Every method here only prints a line, so no LP ever runs and no control is transferred.
   */
  public String version() { return "Direct Flow 1.0"; }

  private void msg(String s) { System.out.println(s); }

  /**
   * The executive is ignored because nothing is ever handed control.
   */
  public void registerExecutive(Executive e) { }
  public void yieldToLP(LogicalProcess lp) {
    msg("  Executive yield to LP " + lp.getName());
  }
  public void yieldToExecutive(LogicalProcess lp) {
    msg("  LP " + lp.getName() + " yield to Executive");
  }
  public void elaborate(LogicalProcess lp) {
    msg("  Elaborate " + lp.getName());
  }
  public void terminateSelf(LogicalProcess lp) {
    msg("  TerminateSelf " + lp.getName());    
  }
  public void terminateLP(LogicalProcess lp) {
    msg("  TerminateLP " + lp.getName());    
  }
  public void delayExecutive(long period) {
    msg("  DelayExecutive " + period);    
  }
  public void pauseExecutive() { msg("  PauseExecutive"); }
  public void resumeExecutive() { msg("  ResumeExecutive"); }
  public void setProperties(Properties p) { msg("  SetProperties"); }

  public void registerExecutiveMethod() {
    msg("  RegisterExecutiveMethod");
  }
  
  /**
   * Always false, so no caller is ever treated as running inside an LP.
   */
  public boolean sameAsMe(LogicalProcess lp) {
    msg("  SameAsMe");
    return false;
  }

}
