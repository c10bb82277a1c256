package org.mitre.sim;

/**
 * Provides support for the registered schedulable instance, the entity.
 *
 */
public interface EntityDelegate {
	/**
	 * Assigns the entity.
	 *
	 * @param entity	Registered delegating entity.
	 */
	void setEntity(Entity entity);

	/**
	 * Allows the delegate to
	 * schedule its first event(s) at simulation time initialization.
	 */
	void initialize();

	/**
	 * Called by the registered scheduler at agent disengagement, so
	 * the delegate has a chance to clean up its business, if any.
	 */
	void entityComplete();

	/**
	 * Captures exceptions thrown by an entity delegate to triage reporting
	 * at the Delegate's discretion.
	 * @param e	Exception thrown by delegate's entity.
	 */
	void exceptionHandler(Exception e);
}
