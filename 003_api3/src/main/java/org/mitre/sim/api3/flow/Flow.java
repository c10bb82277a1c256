package org.mitre.sim.api3.flow;

import java.util.Properties;

import org.mitre.sim.api3.exec.Executive;
import org.mitre.sim.api3.exec.LogicalProcess;

/**
 * Specifies how control is transferred between the Executive and
 * Logical Processes, and how threading and scheduling is handled.
 **/

public interface Flow {

  /**
   * Returns the name of the provided Flow implementation. Used
   * during simulation startup to provide initial configuration
   * information.
   **/
  public String version();
  
  /**
   * Passes the Executive to the Flow implementation. Called during
   * setup.
   **/
  public void registerExecutive(Executive exec);
  
  /**
   * Executive signals that a LP is ready to receive control. The LP
   * may not run now, if control should not return to the
   * Executive. The LP should wait() until some external event
   * notifies the LP to wake.
   **/
  public void yieldToLP(LogicalProcess lp);
  
  /**
   * LP signals that it is completed processing control and should
   * return to the Executive. The LP should block (ie, wait()) until
   * Executive notifies the LP to wake.
   **/
  public void yieldToExecutive(LogicalProcess lp);
  
  /**
   * Executive signals that the LP should be created, initialized and
   * should return with information about the created
   * elements. Control must NOT return to the Executive. When
   * Executive next regains control (using yieldToExecutive in
   * another LP or delayExecutive), it can proceed.  This call
   * guarantees no other LPs run before it returns.
   **/
  public void elaborate(LogicalProcess lp);
  
  /**
   * LP signals that it has no potential to generate events in the
   * future and therefore is removing itself from the scheduling
   * pool. This lp can yet be woken with yieldToLP.
   **/
  public void terminateSelf(LogicalProcess lp);
  
  /**
   * Allow one LP to terminate another LP. They will no longer be
   * available for scheduling. This is typically used in systems
   * where the Executive has direct access to memory.  Note that
   * a LP could always terminate itself by ceding control to
   * the Executive and not waking again, but this Flow
   * method signals the Flow implementation to terminate threads, etc.
   **/
  public void terminateLP(LogicalProcess lp);
  
  /**
   * Executive wishes to remove itself from control for
   * specified simulation time or until simulation ends.
   * 
   * In non-threaded implementations this might wait on an
   * absolute clock time until the Executive is needed again.
   * 
   * In threaded implementations this might get the current thread off
   * the CPU so other lower priority threads could run.
   *
   * Note that negative values and 0 are valid and allowed.
   **/
  public void delayExecutive(long simulationTime);

  /**
   * Suspend the executive's execution until resumeExecutive is called.
   **/
  public void pauseExecutive();

  /**
   * Resume executive execution.
   **/
  public void resumeExecutive();

  /** 
   *  Set properties that might be used by Flow. 
   **/
  public void setProperties(Properties p);

  /**
   * Signal Flow that the executive is about to enter
   * the run loop and that it is the thread/stack/vm that
   * the executive should be running on.
   * 
   * Flow should go to readiness state but not affect anything else.
   * If no others threads/stacks/vms have been created, the
   * executive should begin processing.  If other things have been
   * created, the executive will most likely return and get on with
   * its own business.
   **/
  public void registerExecutiveMethod();
  
  /**
   * Tells whether the caller is running in the context of the given LP.
   **/
  public boolean sameAsMe(LogicalProcess lp);
}
