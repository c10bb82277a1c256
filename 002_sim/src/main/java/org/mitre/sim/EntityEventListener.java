package org.mitre.sim;

import java.util.EventListener;

/**
 * For agent events posted by the executive to client
 * objects such as views and transducers.
 */
public interface EntityEventListener extends EventListener {
	/**
	 * Called by execution thread to post the entity's
	 * entry into an active state -- that is, it has
	 * been initialized but has not completed.
	 *
	 * @param ee	Entity event denoting initialization
	 */
	public void entityInitialized(EntityEvent ee);

	/**
	 * Called by execution thread to post the entity's
	 * completion -- that is, its agenda() has returned.
	 *
	 * @param ee	Entity event denoting completion
	 */
	public void entityCompleted(EntityEvent ee);

}
