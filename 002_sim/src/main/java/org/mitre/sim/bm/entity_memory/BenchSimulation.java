/*
 * Simulation subclass that counts created and registered entities and reports heap growth against
 * a baseline taken by snapshotMemory. snapshotMemory must run before the first printStats, because
 * printStats subtracts the used memory at the snapshot (total minus free) from the current used
 * memory. printStats also keeps its last result so it can report the change between consecutive
 * prints.
 */
package org.mitre.sim.bm.entity_memory;

import java.text.DecimalFormat;

import org.mitre.sim.Simulation;

/**
 * A simulation that executes continuously. Only for use with memory
 * consumption tests.
 * 
 */
public class BenchSimulation extends Simulation {
	int numEntities = 0;
	int numEntitiesRegistered = 0;
	long freeMemorySnapshot;
	long maxMemorySnapshot;
	long totalMemorySnapshot;
	long lastMemConsumed;
	DecimalFormat formatter = new DecimalFormat("####.0");

	@Override
	public void initialize() {
	}

	@Override
	public void simulationComplete() {
		System.out.println("Out of Memory");
		System.out.println("Number of Entities Created: " + numEntities);
		System.out.println("Number of Entities Registered: " + numEntitiesRegistered);
		this.printStats();
	}

	public void entityCreated() {
		numEntities++;
	}

	public void entityRegistered() {
		numEntitiesRegistered++;
	}

	public void printStats() {
		long totalMem = Runtime.getRuntime().totalMemory();
		long freeMem = Runtime.getRuntime().freeMemory();
		// Example: 50M used now against 10M at the snapshot gives 40M attributed to entities, and
		// with 4 entities the average is 10M each.
		long memConsumed = (totalMem - freeMem) - (totalMemorySnapshot - freeMemorySnapshot);
		// numEntities must be nonzero for the average; EntityCountBM.doIt counts the controller
		// before its first printStats call.
		System.out.println("Entities: " + numEntities + "  " + "Memory: " +
			"total = " + this.printMem(totalMem) + ", " +
			"used = " + this.printMem(totalMem - freeMem) + ", " +
			"free = " + this.printMem(freeMem) + ", " +
			"entities = " + this.printMem(memConsumed) + ", " +
			"avg/entity = " + this.printMem(memConsumed / numEntities) + ", " +
			"increment = " + this.printMem(memConsumed - lastMemConsumed));
		lastMemConsumed = memConsumed;
	}

	/**
	 * Scales the byte count by 1024 at most twice, and only when it is strictly above 1024:
	 * 3145728 becomes 3072 with suffix k, then 3.0 with suffix M. The sign is removed first so
	 * that negative increments scale the same way.
	 */
	private String printMem(final long memory) {
		double mem = memory;
		String memFactor = "";
		String sign = "";
		if (mem < 0.0) {
			sign = "-";
			mem = -mem;
		}
		if (mem > 1024d) {
			mem /= 1024d;
			memFactor = "k";
		}
		if (mem > 1024d) {
			mem /= 1024d;
			memFactor = "M";
		}
		return sign + formatter.format(mem) + memFactor;
	}

	public void snapshotMemory() {
		freeMemorySnapshot = Runtime.getRuntime().freeMemory();
		maxMemorySnapshot = Runtime.getRuntime().maxMemory();
		totalMemorySnapshot = Runtime.getRuntime().totalMemory();
	}
}
