package org.mitre.sim.api3;

/**
 * Predicate over entities, used by Population applyFilter and rejectFilter.
 */
public interface Filter
{
   /**
    * Returns true if the member is desired.
    */
   public boolean passesFilter(Entity entity);
}
