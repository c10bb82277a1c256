/*
 * Unchecked exception that ends a logical process thread once it is stopped.
 */
package org.mitre.sim.api3.flow.threads;

public final class EndOfSimulation extends RuntimeException {}
