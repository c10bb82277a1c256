package org.mitre.sim.api3.flow.threads;

import java.util.Properties;

import org.mitre.sim.api3.exec.Executive;
import org.mitre.sim.api3.exec.LogicalProcess;
import org.mitre.sim.api3.flow.Flow;

public class ThreadFlow implements Flow {
  private Executive exec;
  private boolean paused = false;
  private Properties properties = null;

  private static ThreadGroup entityThreadGroup =
  new ThreadGroup("SimEntity");

  public String version() { 
    return "Thread Flow 2.5"; 
  }

  public void registerExecutive(Executive e) {
    exec = e;
  }

  /**
    * Wakes the lp thread and waits until control comes back
    * to the executive and it is not paused.
    **/
  public void yieldToLP(LogicalProcess lp) {
    // The exec lock is held from before the LP is woken until exec.wait() releases it, so the LP's
    // notify on exec cannot arrive unseen.
    synchronized(exec) {
      synchronized(lp) {
	lp.notifyAll();
      }
      try {
        do {         
          exec.wait();
        } while (paused);
      }
      catch (InterruptedException e) { }
    }
  }
  
  /**
    * Gives control back to the executive
    **/
  public void yieldToExecutive(LogicalProcess lp) {
    // Holding the lp lock while notifying the executive keeps the executive's next lp.notifyAll
    // from arriving before lp.wait().
    synchronized(lp) {
      synchronized(exec) {
	exec.notifyAll();
      }
      try {
        lp.wait();
        // terminateLP sets stop and wakes the LP, which ends its thread here.
        if(lp.stop) 
	    throw new EndOfSimulation();
      }
      catch(InterruptedException e) { }
    }
  }

  public void elaborate(LogicalProcess lp) {
    lp.thread = new Thread(entityThreadGroup, lp, lp.getName());

    // The executive then blocks until the LP thread first notifies exec.
    lp.thread.start();

    try {
      synchronized(exec) {
	exec.wait();
      }
    } catch (InterruptedException e) { }
  }
  
  /**
    * Tells the lp thread to stop.
   **/
  public void terminateLP(LogicalProcess lp) {
      // avoid deadlock
    if(lp.thread == Thread.currentThread())
      throw new java.lang.Error("terminateLP called by LP <" + lp.getName() +
                                "> thread");
    
    // stop is set under the lp lock so the woken LP sees it when its wait returns.
    synchronized(lp) {
      lp.stop=true;
      lp.notifyAll();
    }
  }

  public void terminateSelf(LogicalProcess lp) {
      // thread already gone
    if (lp.thread == null)
      return;

    if(lp.thread == Thread.currentThread()) {
      synchronized(exec) {
        exec.notifyAll();
      }
      // Clearing the thread makes a second call return early and makes sameAsMe false from then
      // on.
      lp.thread = null;
      return;
    }
    throw new java.lang.Error("terminateSelf called by wrong thread");
  }


  public void delayExecutive(long period) {
    // Zero and negative periods are allowed and cause no sleep.
    if (period > 0) {
      try { java.lang.Thread.sleep(period); }
      catch (InterruptedException e) { }
    }
  }

  public void pauseExecutive() {
    synchronized(exec) {
      paused=true;
    }
  }
  public void resumeExecutive() {
    synchronized(exec) {
      paused=false;
      exec.notifyAll();
    }
  }

  private void msg(String s) { System.out.println(s); }

  public void setProperties(Properties p) { properties=p; }
  
  public void registerExecutiveMethod() {
  }

  public boolean sameAsMe(LogicalProcess lp) {
    if(Thread.currentThread() == lp.thread)
      return true;

    return false;
  }
}
