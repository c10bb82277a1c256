/*
 * Represents a set of registered entities as a tree of nodes: a root node selects the entities in
 * the shared LPdatabase that are instances of a base class, and each filter, reject or join call
 * returns a new node that points back at its source. No result is stored; every query and every
 * trigger condition walks the tree again through compute, so answers follow the database as
 * entities are added or removed. The nested Trigger classes are inner classes tied to the
 * population that created them.
 */
package org.mitre.sim.api3.exec.reference;

import java.util.Iterator;

import org.mitre.sim.api3.Entity;
import org.mitre.sim.api3.Filter;
import org.mitre.sim.api3.Population;
import org.mitre.sim.api3.Trigger;

/**
  Implements the Population interface with exemplary (but not high-performance) logic. This
  implementation merely arranges the various operators into an expression tree that is evaluated
  on every access, which means that repetitive access to an object's contents is highly
  inefficient.
*/
public class ReferencePopulation implements Population {

  /**
   * The database the root node scans; every node built by the operators below passes on this same
   * reference.
   */
  private LPdatabase lpDB;

  /**
   * Read only when parent1 is null; the operators pass null here, so only a root node needs a
   * non-null class.
   */
  private Class baseClass;

  /**
   * Source node whose members this node refines; null marks a root.
   */
  private ReferencePopulation parent1;

  /**
   * Second operand of a join, unioned with parent1; null otherwise.
   */
  private ReferencePopulation parent2;

  /**
   * Members are kept only if this filter passes them.
   */
  private Filter inclusion;

  /**
   * Members that this filter passes are dropped.
   */
  private Filter exclusion;

  @SuppressWarnings("unused")
  private ReferenceExecutive myExec;

  public ReferencePopulation(final LPdatabase lpdb, final Class c, final ReferencePopulation p1,
      final ReferencePopulation p2, final Filter in, final Filter exc) {
    lpDB = lpdb;
    baseClass = c;
    parent1 = p1;
    parent2 = p2;
    inclusion = in;
    exclusion = exc;
  }

  public Population applyFilter(final Filter filter) {
    // The new node reads this one as its parent, so later changes to the database still show
    // through the filtered view.
    return new ReferencePopulation(lpDB, null, this, null, filter, null);
  }

  public Trigger becomesEmpty() {
    return new TriggerBecomesEmpty();
  }

  public boolean contains(final Entity e) {
    return compute(this).contains(e);
  }

  public Trigger excludes(final Entity entity) {
    return new TriggerExcludes(entity);
  }

  public Trigger includes(final Entity entity) {
    return new TriggerIncludes(entity);
  }

  public boolean isEmpty() {
    return compute(this).isEmpty();
  }

  public Iterator iterator() {
    return compute(this).iterator();
  }

  public Population join(final Population pop) {
    // Join takes the union: an entity in either operand appears once, since LPdatabase is a set.
    // The argument must be a ReferencePopulation, or the cast fails.
    return new ReferencePopulation(lpDB, null, this, (ReferencePopulation) pop, null, null);
  }

  public Population rejectFilter(final Filter filter) {
    return new ReferencePopulation(lpDB, null, this, null, null, filter);
  }

  public int size() {
    return compute(this).size();
  }

  public Trigger sizeBelow(final int threshold) {
    return new TriggerSizeBelow(threshold);
  }

  public Trigger sizeExceeds(final int threshold) {
    return new TriggerSizeExceeds(threshold);
  }

  public Entity[] toArray() {
    // The flattened set is copied out and each element cast to Entity.
    Object[] objects = compute(this).toArray();
    Entity[] entities = new Entity[objects.length];
    for (int i = 0; i < objects.length; i++) {
      entities[i] = (Entity) objects[i];
    }
    return entities;
  }

  /**
    "Flatten" the expression stored in this Population into the LPdatabase that it actually
    represents.
  */
  private static LPdatabase compute(final ReferencePopulation p) {
    LPdatabase partialDB;
    // A missing parent contributes nothing
    if (p == null) {
      partialDB = new LPdatabase();
      return partialDB;
    }
    // Parents are flattened first, so a chain of filters applies from the root outward; for a root
    // both parents are null and this starts from an empty set.
    partialDB = compute(p.parent1).union(compute(p.parent2));
    if (p.parent1 == null) {
      for (Iterator i = p.lpDB.iterator(); i.hasNext();) {
        final Entity e = (Entity) i.next();
        if (p.baseClass.isInstance(e)) {
          partialDB.add(e);
        }
      }
    }
    if (p.inclusion != null) {
      LPdatabase patrimony = partialDB;
      partialDB = new LPdatabase();
      for (Iterator i = patrimony.iterator(); i.hasNext();) {
        final Entity e = (Entity) i.next();
        if (p.inclusion.passesFilter(e)) {
          partialDB.add(e);
        }
      }
    }
    // Exclusion runs after inclusion, so an entity that passes both filters is dropped.
    if (p.exclusion != null) {
      LPdatabase patrimony = partialDB;
      partialDB = new LPdatabase();
      for (Iterator i = patrimony.iterator(); i.hasNext();) {
        final Entity e = (Entity) i.next();
        if (!p.exclusion.passesFilter(e)) {
          partialDB.add(e);
        }
      }
    }
    return partialDB;
  }

  public class TriggerSizeBelow extends Trigger {
    protected int threshold;

    public TriggerSizeBelow(final int thresh) {
      threshold = thresh;
    }

    @Override
    public boolean condition() {
      // Strict comparison: with threshold 3, a population of exactly 3 fires neither this trigger
      // nor TriggerSizeExceeds.
      if (compute(ReferencePopulation.this).size() < threshold) {
        return true;
      } else {
        return false;
      }
    }
  }

  public class TriggerSizeExceeds extends Trigger {
    protected int threshold;

    public TriggerSizeExceeds(final int thresh) {
      threshold = thresh;
    }

    @Override
    public boolean condition() {
      if (compute(ReferencePopulation.this).size() > threshold) {
        return true;
      } else {
        return false;
      }
    }
  }

  public class TriggerBecomesEmpty extends Trigger {
    @Override
    public boolean condition() {
      if (compute(ReferencePopulation.this).size() == 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  public class TriggerIncludes extends Trigger {
    private Entity entity;

    public TriggerIncludes(final Entity e) {
      entity = e;
    }

    @Override
    public boolean condition() {
      return compute(ReferencePopulation.this).contains(entity);
    }
  }

  public class TriggerExcludes extends Trigger {
    private Entity entity;

    public TriggerExcludes(final Entity e) {
      entity = e;
    }

    @Override
    public boolean condition() {
      return !compute(ReferencePopulation.this).contains(entity);
    }
  }
}
