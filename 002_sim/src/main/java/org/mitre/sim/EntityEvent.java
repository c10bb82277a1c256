package org.mitre.sim;

import java.util.EventObject;

/**
 * An EntityEvent reports a state change for an Entity.
 * (1) INITIALIZED: after simulation initialization, and
 * (2) COMPLETED: after an Entity's agenda returns.
 *
 */
public class EntityEvent extends EventObject {
	/**
	 * Undefined or unspecified event.
	 */
	public final static int UNDEFINED=0;

	/**
	 * The simulation's initialize() method has been called
	 * for this entity.
	 */
	public final static int INITIALIZED=1;

	/**
	 * The entity's agenda() has returned and the entity's
	 * state is COMPLETED.
	 */
	public final static int COMPLETED=2;


	/**
	 * Event indicator.
	 */
	private int type=UNDEFINED;

	/**
	 * Constructs an EntityEvent for the given entity and
	 * entity state reported (INITIALIZED, COMPLETED).
	 * @param obj		Object for which the event is sent, normally an Entity
	 * @param type		integer type of event; see class.
	 */
	public EntityEvent(Object obj, int type) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(obj);
		// The type is stored unchecked, so values other than the three constants are kept as
		// given.
		this.type = type;
	}

	/**
	 * Called to retrieve the Entity posting this event.
	 */
	public Entity getEntity() {
		// Returns null when the source is not an Entity, and getDelegate() then returns null too.
		if (getSource() instanceof Entity) {
			return (Entity) getSource();
		} else {
			return null;
		}
	}

	/**
	 * Called to retrieve the entity's Delegate instance
	 * from the source of this event.
	 */
	public EntityDelegate getDelegate() {
		Entity entity = getEntity();
		if (entity!=null) {
			return entity.getDelegate();
		}
		return null;
	}

	/**
	 * Identifies problem type being reported.
	 */
	public int getEntityEventType() {
		return this.type;
	}
}
