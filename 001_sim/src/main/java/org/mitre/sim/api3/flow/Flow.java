package org.mitre.sim.api3.flow;

import java.util.Properties;
import java.util.logging.Logger;

import org.mitre.sim.api3.exec.Executive;
import org.mitre.sim.api3.exec.LogicalProcess;

/**
This defines the API Flow layer, the simulation time flow between the Executive and
the LogicalProcesses.  An implementation may use different techniques to
achieve co-routine semantics, including Thread level concurrency for example. 
*/
public interface Flow {

	/*
	 * Get the version of a flow layer implementation
	 */
	public String version ();

	/* Register the Executive for this flow.  This must be the first function
	 * called on a flow
	 */
	public void registerExecutive ( Executive executive );
	
	/*
	 * Called from LP elaboration
	 */
	public void elaborate ( LogicalProcess lp );	
	/**
	 * Called on the LP side once its elaboration is done; the counterpart of elaborate.
	 */
	public void elaborated ( LogicalProcess lp );	
	/**
	 * Call from the Executive to yield control to an LP
	 */
	public void yieldToLP(LogicalProcess lp);
	
	/**
	 * Call from the LP to yield control to the Executive
	 */
	public void yieldToExecutive(LogicalProcess lp);

	/**
	 * Terminate yourself, by one path or other.
	 */
	public void terminateSelf(LogicalProcess lp);

	
	/**
	 * Stop a LogicalProcess and terminate it.
	 */
	public void terminateLP(LogicalProcess lp);
	
	/**
	 * Delay or pause the Executive for a period in real time.
	 */
	public void delayExecutive(long period);

    /**
     * Pause the Executive pending resume
     */
    public void pauseExecutive();
    /**
     * Resume the Executive 
     */
    public void resumeExecutive();
    
	/**
	 * Configuration for this flow layer; each implementation decides which keys, if any, it reads.
	 */
	public void setProperties ( Properties properties );
	
	/*
	 * Set a logger for this flow layer.
	 */
    public void setLogger ( Logger logger );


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
