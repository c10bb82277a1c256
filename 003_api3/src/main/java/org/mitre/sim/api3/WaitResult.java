package org.mitre.sim.api3;

/**
 * The waitForActionOrTrigger method returns this object,
 * which indicates what, if any trigger or action has occurred.
 */
public class WaitResult {

    // *****************************************************************************
    // Centralized Wait Condition Data
    // *****************************************************************************

    private boolean actionOccurred = false;
    private boolean triggerOccurred = false;
    private Trigger trigger = null;
    private double returnTime = 0.0;
    private Entity entity = null;
    private String actionName = null;

    /**
     * Return the reason to the entity that it has become active.
     */
    public WaitResult(boolean actionOccurred, String actionName, boolean triggerOccurred, Trigger trigger,
            double returnTime, Entity entity) {
        // Fields are set only here and there are no setters, so a result never changes after
        // construction.
        this.actionOccurred = actionOccurred;
        this.actionName = actionName;
        this.triggerOccurred = triggerOccurred;
        this.trigger = trigger;
        this.returnTime = returnTime;
        this.entity = entity;
    }

    /**
     * Indicates that an action occurred.
     */
    public boolean actionOccurred() {
        return actionOccurred;
    }

    /**
     * Indicates that a trigger occurred.
     */
    public boolean triggerOccurred() {
        return triggerOccurred;
    }

    /**
     * Indicates if any type of event occurred.
     */
    public boolean eventOccurred() {
        // False means the wait ended with neither an action nor a trigger.
        if (actionOccurred || triggerOccurred) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return the trigger condition that occurred.
     */
    public Trigger getTrigger() {
        // Meaningful only when triggerOccurred is true.
        return trigger;
    }

    /**
     * Return the simulation time at which the wait was completed.
     */
    public double returnTime() {
        return returnTime;
    }

    /**
     * Returns the name of the action method.
     */
    public String getActionName() {
        // Meaningful only when actionOccurred is true. toString prints "null" in its place
        // otherwise.
        return actionName;
    }

    /**
     * String representation of a waitResult object.
     * 
     * @return the string representation of the result
     */
    public String toString() {
        // Example output: "{true, fire, false, null, 12.5}". The entity is not included.
        return "{" + actionOccurred + ", " + (actionOccurred ? actionName : "null") + ", " + triggerOccurred
                + ", " + (triggerOccurred ? trigger.toString() : "null") + ", " + returnTime + "}";
    }

    /**
     * Access the entity associated with the WaitResult.
     * 
     * @return the entity to which this WaitResult is associated
     */
    public Entity getEntity() {
        return entity;
    }
}
