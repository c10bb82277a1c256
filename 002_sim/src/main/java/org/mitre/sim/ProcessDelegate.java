package org.mitre.sim;

/**
 * Common interface for ProcessDelegates.
 */

public interface ProcessDelegate extends EntityDelegate {

	/**
	 * Entity calls agenda when it competes (wins) an execution
	 * activation.
	 *
	 */
	void agenda();
}
