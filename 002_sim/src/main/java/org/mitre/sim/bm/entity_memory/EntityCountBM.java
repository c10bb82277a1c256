/*
 * Memory benchmark: doIt snapshots the heap before anything is registered, then counts and
 * registers this controller, prints a baseline and runs the simulation. The agenda then adds one
 * idle entity per simulated time unit with no upper bound and prints statistics after each one.
 * Created and registered are counted on either side of register, so a register call that throws
 * leaves the created count one ahead.
 */
package org.mitre.sim.bm.entity_memory;

import org.mitre.sim.DefaultEntity;

/**
 * Entity count test with a twist. This one stops when the
 * simulation runs out of memory.
 */
public final class EntityCountBM extends DefaultEntity {
	private BenchSimulation simulation;
	private DefaultEntity e = null;

	public static void main(final String[] args) {
		System.out.println("Welcome to Entity Count BM for API3");
		EntityCountBM bm = new EntityCountBM();
		bm.doIt();
	}

	public void doIt() {
		this.simulation = new BenchSimulation();
		this.simulation.snapshotMemory();
		this.simulation.register(this, "EntityCountBM-main");
		this.simulation.entityCreated();
		this.simulation.entityRegistered();
		this.simulation.printStats();
		this.simulation.run();
	}

	@Override
	public void agenda() {
		while (true) {
			waitForTime(1.0);
			e = new EntityCountEntity();
			this.simulation.entityCreated();
			this.simulation.register(e);
			this.simulation.entityRegistered();
			this.simulation.printStats();
		}
	}
}
