package org.mitre.sim.bm.entity_memory;

import org.mitre.sim.DefaultEntity;

/**
 * The entity to be registered, once for each iteration of the entity count
 * test.
 */
public class EntityCountEntity extends DefaultEntity {

	public EntityCountEntity() {
		super();
	}

	@Override
	public void agenda() {
		// Never wakes up, so every entity stays alive and keeps holding its memory.
		waitForTime(Double.POSITIVE_INFINITY);
	}
}
