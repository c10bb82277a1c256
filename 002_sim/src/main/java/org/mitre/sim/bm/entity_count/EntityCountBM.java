/*
 * Entity count benchmark: main reads the maximum count from the bm.max_entity_count system
 * property (default 10) and calls doIt. doIt registers this entity as the controller in a fresh
 * BenchSimulation and runs it. The controller's agenda then adds one idle EntityCountEntity per
 * simulated time unit. The simulation field is set in doIt before run, and agenda depends on it
 * for every registration.
 */
package org.mitre.sim.bm.entity_count;

import org.mitre.sim.DefaultEntity;

public final class EntityCountBM extends DefaultEntity {
	private int maxEntityCount;
	private BenchSimulation simulation;

	public static void main(final String[] args) {
		System.out.println("Welcome to Entity Count BM for API3");
		
		int maxCount = Integer.parseInt(System.getProperty("bm.max_entity_count", "10"));
		
		System.out.println("Max entity count:  " + maxCount);
		EntityCountBM bm = new EntityCountBM(maxCount);
		bm.doIt();
	}

	public EntityCountBM(final int maxCount) {
		this.maxEntityCount = maxCount;
	}
	
	public void doIt() {
		this.simulation = new BenchSimulation();
		this.simulation.register(this, "main");
		this.simulation.run();
	}

	@Override
	public void agenda() {
		// Starting at 1 makes the loop register maxEntityCount - 1 entities: with the default of
		// 10 that is e1 through e9.
		int entityCount = 1;
		// This entity needs to be registered as well.
		// This is basically the controller entity and is not counted.

		while (entityCount < this.maxEntityCount) {
			waitForTime(1.0);
			this.simulation.register(new EntityCountEntity("e" + entityCount), "e" + entityCount);
			System.err.println("registered " + entityCount);
			entityCount++;
		}
	}
}
