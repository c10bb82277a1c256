/*
 * An entity that logs, waits one unit of simulation time, then logs again.
 */
package org.mitre.sim.pgm.intro;

import org.mitre.sim.api3.Entity;

public class MyEntity extends Entity {

	public MyEntity(String name) {
		super(name);
	}

	public void agenda() {
		info("Starting work");
		waitForTime(1.0);
		info("Work done");
	}
}
