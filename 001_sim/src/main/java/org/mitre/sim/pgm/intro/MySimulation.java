/*
 * Registers two named entities in initialize, and main constructs the simulation and calls run.
 */
package org.mitre.sim.pgm.intro;

import org.mitre.sim.api3.Simulation;

public class MySimulation extends Simulation {

	public void initialize() {
		register(new MyEntity("Foo"));
		register(new MyEntity("Bar"));
	}

	public static void main(String[] args) {
		new MySimulation().run();
	}
}
