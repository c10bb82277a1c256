package org.mitre.sim.api3.exec;

/**
 * The states of a LogicalProcess under an Executive.
 */
public enum State {
  ACTIVE, READY, WAITING_FOR_TIME, WAITING_FOR_EVENT, DORMANT, COMPLETE
}
