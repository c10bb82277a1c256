/*
 * Transfers no control between the Executive and its LogicalProcesses: each yield, elaboration,
 * termination, delay, pause, resume and executive registration call only writes a line through
 * msg, and the caller's own thread simply carries on. registerExecutive, setDebug and
 * setProperties do nothing, and sameAsMe always answers false.
 */
package org.mitre.sim.api3.flow.direct;

import java.util.Properties;
import java.util.logging.Logger;

import org.mitre.sim.api3.exec.Executive;
import org.mitre.sim.api3.exec.LogicalProcess;
import org.mitre.sim.api3.flow.Flow;

/**
* This is a direct control Flow layer.  It only logs each flow call.
*/

public class DirectFlow implements Flow {

    /**
     * Null until setLogger is called; msg dereferences it, so setLogger must come before any call
     * that logs.
     */
    private Logger logger = null;

    public String version() {
	return "Direct Flow 1.0";
    }

    private void msg(String str) {
	logger.info(str);
    }



    public void registerExecutive(Executive e) {
    }
    
    public void yieldToLP(LogicalProcess lp) {
	msg("  Executive yield to LP " + lp.getName());
    }

    public void yieldToExecutive(LogicalProcess lp) {
	msg("  LP " + lp.getName() + " yield to Executive");
    }
	
    public void elaborate(LogicalProcess lp) {
	msg("  Elaborate " + lp.getName());
    }
    public void elaborated(LogicalProcess lp) {
	msg("  Elaborated" + lp.getName());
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


    public void pauseExecutive() {
        msg("  PauseExecutive");
	}
    public void resumeExecutive() {
        msg("  ResumeExecutive");
	}
    
    public void setDebug(boolean debug) {
    }

    public void setProperties(Properties properties) {

    }

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

  public void registerExecutiveMethod() {
    msg("  RegisterExecutiveMethod");
  }
  
  /**
   * Returning false means no caller is ever treated as running inside the given LP, even though
   * everything here runs on a single thread.
   */
  public boolean sameAsMe(LogicalProcess lp) {
    msg("  SameAsMe");
    return false;
  }
}
