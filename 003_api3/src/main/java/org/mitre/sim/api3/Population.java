/*
 * Describes a group of entities that can be joined, filtered, checked and iterated, and that
 * yields triggers on membership and size changes.
 */
package org.mitre.sim.api3;

import java.util.Iterator;

public interface Population {
    Population join(Population p);

    Population applyFilter(Filter f);

    Population rejectFilter(Filter f);

    boolean isEmpty();

    boolean contains(Entity e);

    Entity[] toArray();

    Iterator iterator();

    int size();

    Trigger includes(Entity e);

    Trigger excludes(Entity e);

    Trigger sizeExceeds(int threshold);

    Trigger sizeBelow(int threshold);

    Trigger becomesEmpty();

}
