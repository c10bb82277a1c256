package org.mitre.sim.api3.exec;

import org.mitre.sim.api3.Entity;

/**
 * Running an action method of an entity (a public method whose name begins with "action")
 * notifies the executive with the method's name, which wakes the entity from waitForAction or
 * waitForActionOrTrigger.
 */
public aspect ActionMethodNotification {

  before(Entity e) : execution(public * Entity+.action*(..))
      && !execution(* Entity.actionMethodNotifier(..)) && this(e) {
    e.actionMethodNotifier(thisJoinPointStaticPart.getSignature().getName());
  }
}
