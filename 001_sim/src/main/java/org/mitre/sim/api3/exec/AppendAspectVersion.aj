package org.mitre.sim.api3.exec;

/**
 * Marks a build woven by AspectJ: Simulation appends ", AspectJ 1.1" to its version line
 * through this aspect.
 */
public aspect AppendAspectVersion {
}
