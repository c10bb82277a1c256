package org.mitre.sim.api3.exec.flex;

import org.mitre.sim.api3.exec.reference.SEdatabase;

/**
 * FlexExecutive's HASH store of scheduled events: the reference executive's SEdatabase (add,
 * remove, and pickNextEvent, which leaves the earliest event in place).
 */
class SEDBhash extends SEdatabase {
}
