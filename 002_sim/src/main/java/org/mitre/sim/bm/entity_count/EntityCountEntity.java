/*
 * Benchmark entity whose agenda waits for infinite time, so each instance stays registered and
 * idle for the rest of the run.
 */
package org.mitre.sim.bm.entity_count;

import org.mitre.sim.DefaultEntity;

public class EntityCountEntity extends DefaultEntity {
	public EntityCountEntity(final String name) {
		super();
	}

	@Override
	public void agenda() {
		waitForTime(Double.POSITIVE_INFINITY);
	}
}
