package org.mitre.sim;

import java.util.EventListener;

/**
 * For time-advance events posted by execution thread to client
 * views and transducers.
 */

public interface SimEventListener extends EventListener {
	/**
	 * Called by execution thread to advance simulation time
	 * to listening views and transducers
	 *
	 * @param se	SimEvent
	 */
	public void simEventOccurred(SimEvent se);

}
