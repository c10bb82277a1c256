package org.mitre.sim.api3.flow.threads;

import java.util.Properties;
import java.util.logging.Logger;

import org.mitre.sim.api3.exec.Executive;
import org.mitre.sim.api3.exec.LogicalProcess;
import org.mitre.sim.api3.flow.Flow;

/**
Implementation of a Flow layer using Java Threads: each LogicalProcess runs in
its own Thread within an entity ThreadGroup, and control is handed between the
Executive and the LogicalProcesses with wait/notify.
*/
public class ThreadFlow implements Flow {

    private Executive exec        = null;
    /**
     * Guarded by the exec monitor; while true, yieldToLP goes back to waiting after each wake.
     */
    private boolean    paused     = false;
    private Properties properties = null;
    

    private         Logger logger = null;

    /**
    * Use this group for all Entities Threads
    */
    static private     ThreadGroup 	entityThreadGroup	= new ThreadGroup("SimEntity");

    /**
     * Get the version of this implementation, and return it
     */
    public String version() {
    	return "Thread Flow 1.6";
    }

    /**
     * Register the Executive.
     */
    public void registerExecutive(Executive executive) {
        exec = executive;
    }
    
    /**
     * The central Entity LogicalProcess<->Executive control routine.
     */
	public void yieldToLP(LogicalProcess lp) {
	    msg("  yieldToLP " + lp.getName());

	    // exec stays held until exec.wait() releases it, so the LP cannot notify back before the
	    // Executive is waiting.
	    synchronized (exec) {
	        synchronized (lp) {
	            lp.notifyAll();
	 	    }
		    try {
			    do {
				    exec.wait();
			    } while ( this.paused );		// Wait for reactivation, repeat check until paused is false
		    } catch (InterruptedException ie) {}
		} 
	}
    
    /**
     * Called from an LP, hand-shake back to the Executive centralized
     * control loop.  If the stop flag is set, then the EndOfSimulation
     * is thrown at the point of progression.
     */
    public void yieldToExecutive(LogicalProcess lp) {
	msg("  yieldToExecutive " + lp.getName());
	    
	synchronized (lp) {
	    synchronized (exec) {
		exec.notifyAll();
	    }
	    try {
		// Waiting releases lp so the Executive can notify it; after waking, stop decides whether
		// the LP resumes or unwinds.
		lp.wait();
		if ( lp.stop == true )	{
		    msg("  yieldToExecutive stopping " + lp.getName() );
		
		    throw new EndOfSimulation();
		}
	    } catch (InterruptedException ie) {}
	}
    }

    /**
     * Starts the LP's thread and waits until the LP reports that it has
     * elaborated.
     */
    public void elaborate(LogicalProcess lp) {
	msg("  elaborate " + lp.getName());
	lp.thread = new Thread ( entityThreadGroup, lp, lp.getName() );

	// Checked under the exec monitor, which the LP holds while it notifies, so no notify is lost.
	synchronized ( exec ) { 
	    lp.thread.start();
	    // Rechecked after each wake, since other handshakes also notify exec.
	    while (! lp.elaborated ) {
		try {
		    exec.wait();			// Wait for LP to notify you that it is done.
		} catch ( InterruptedException ie) {}
	    }
	}
		
	// Empty block: acquiring lp waits until the LP thread is parked in lp.wait() inside
	// elaborated.
	synchronized (lp) {
	}
    }

    public void elaborated (LogicalProcess lp) {
	msg("  elaborated " + lp.getName() );
	// The flag is set and exec notified while lp is held, so the Executive cannot notify lp before
	// this thread waits.
	synchronized (lp) {
	    lp.elaborated = true;
 
	    synchronized (exec) {
	        exec.notifyAll();
 	    }

	    try {
		lp.wait();
	    } catch (InterruptedException ie) {}
	    // Stopped by terminateLP before it ever ran.
	    if ( lp.stop ) throw new EndOfSimulation();
	}
    }
    
    /**
     * Called from the Executive, when the process is to go away.  Sets the
     * stop flag and wakes the LP, which then throws EndOfSimulation from
     * yieldToExecutive.
     */
    public void terminateLP(LogicalProcess lp) {
	// Only another thread may stop an LP; an LP ends itself through terminateSelf.
	if ( lp.thread == Thread.currentThread() ) {
	    throw new Error("terminateLP called" +
			    " by LP <" + lp.getName() + "> thread" );
	}
	msg("  terminateLP " + lp.getName());
	synchronized (lp) {
	    lp.stop = true;
	    lp.notifyAll();
	}
    }


    /**
     * Called from the LP's own thread to release it from control by the
     * Executive.
     */
    public void terminateSelf(LogicalProcess lp) {
	// thread already gone
	if ( lp.thread == null ) return;
	if ( lp.thread == Thread.currentThread() ) {
	    msg("  terminateSelf " + lp.getName());
	    // Wakes the Executive without waiting on lp, so this thread keeps running outside the
	    // handshake.
	    synchronized ( exec ) {
		exec.notifyAll();			// Tell the Executive you're actually
							// gone.  This leaves you live, but "off
							// of control".
	    }
	    // Clearing the thread makes a second call return early and makes sameAsMe false from then
	    // on.
	    lp.thread = null;
	} else {
	    throw ( new Error("terminateSelf called by Executive thread") );
	}
    }

    /**
     * Defer control to the Executive calling thread for a time, presumably
     * in real time, if it can.
     */
    public void delayExecutive(long period) { 
	// Zero or negative periods return at once; an interrupt ends the sleep early.
	if ( period > 0 ) {
	    try {
		Thread.sleep(period);
	    } catch (InterruptedException ie) {
		// Don't care
	    }
	}
    }
        /**
     * Pause the next potential execution of the Executive
     */
    public void pauseExecutive() {
	msg("  pauseExecutive");
	synchronized ( exec ) {
		paused = true;					// Execution can't actually happen until the LP yields control
		}
	}
				
    /**
     * Resume execution of the Executive
     */
    public void resumeExecutive() {
	msg("  resumeExecutive");
	synchronized ( exec ) {
		paused = false;  
	    	exec.notifyAll();
 	    }						
	}

    private void msg( String str ) {
        logger.info(str);
    }

    
    /**
     * Set the configuration properties for this service instance.
     */
    public void setProperties(Properties properties) {
	this.properties = properties;
    }

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

    public void registerExecutiveMethod() {
    }

    public boolean sameAsMe(LogicalProcess lp) {
	if ( Thread.currentThread() == lp.thread )
	    return true;

	return false;
    }
}
