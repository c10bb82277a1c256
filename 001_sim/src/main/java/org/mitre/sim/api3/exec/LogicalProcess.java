package org.mitre.sim.api3.exec;

import java.util.logging.Logger;

import com.ibm.JikesRVM.VM_Runtime;

import org.mitre.sim.api3.Trigger;
import org.mitre.sim.api3.flow.threads.ThreadData;

/** A series of events.
  *
  * May be "blocked" on a particular level dependent on things happening in
  * another LP.
  */

public abstract class LogicalProcess
    extends ThreadData implements Runnable {

    /**
     * Stays null until setExecutive is called, so run() must not be called before then.
     */
    private Executive exec = null;

    /**
     * A new process starts DORMANT; the executive elaborates DORMANT processes and then marks them
     * READY.
     */
    private State state = State.DORMANT;

    private Trigger[] currentTriggers = null;

    private Trigger selectedTrigger = null;

    private String selectedAction = null;

    private boolean actionOccurred = false;

    private boolean triggerOccurred = false;

    /// Simulation time at which this process is next due to wake up.
    private double nextTime = 0.0;

    /**
     * The stack segment JikesFlow runs this process in; null under other flows.
     */
    public VM_Runtime.StackSegment stackSegment = null;

    /**
     * Stays null until setLogger is called.
     */
    private Logger logger = null;

    /**
     * Only set to true, by setHasAgenda; nothing here clears it.
     */
    protected boolean hasAgenda = false;

    /**
     * Static, so the counter is shared by every LogicalProcess subclass.
     */
    protected static int uniqueEntityNumber = 1;

    protected LogicalProcess() {}


    /**
     * Run this process under the control of its {@link Executive}.
     */
    public final void run() {
        // The executive keeps control of the life cycle. FlexExecutive runs initialize, agenda and
        // entityComplete here, then always marks the process COMPLETE.
        exec.runLogicalProcess(this);
    }


    /**
     * Store a coupling to the {@link Executive} that will control the
     * execution of this process and register with it.
     */
    public final void setExecutive(Executive executive) {
        // Registration happens at once. FlexExecutive sets nextTime to the current simulation
        // time, so the process is due to run straight away.
        this.exec = executive;
        this.exec.registerLogicalProcess(this);
    }

    public final void setLogger (Logger logger) {
        this.logger = logger;
    };

    public Logger getLogger () {
        return logger;
    }


    /**
     * Store an internal record of the current state of the {@link Entity}
     * within the operation of the {@link Executive} under which execution
     * is taking place.
     */
    public final void setState(State state) {
        this.state = state;
    }

    public final void setNextTime(double triggerTime) {
        nextTime = triggerTime;
    }

    public final void setCurrentTriggers(Trigger[] triggers) {
        currentTriggers = triggers;
    }

    public final Trigger[] getCurrentTriggers() {
        return currentTriggers;
    }

    /**
     * Read after a wait to report which trigger ended it.
     */
    public final void setSelectedTrigger(Trigger trig) {
        selectedTrigger = trig;
    }

    public final Trigger getSelectedTrigger() {
        return selectedTrigger;
    }

    /**
     * return the internal record of the state of the {@link Entity}
     * within the operation of the {@link Executive} under which execution
     * is taking place.
     */
    public final State getState() {
        return state;
    }

    public final double getNextTime() {
        return nextTime;
    }
    /**
     * Return TRUE if the current state is the given state
     */
    public final boolean stateEquals(State s) {
        // This is an identity comparison on State values.
        if(state == s) return true;
        else return false;
    }


    public final Executive getExec() {
        return exec;
    }


    /**
     * The executive clears this flag before every wait, so it only reflects the latest wait.
     */
    public final void setActionOccurred(boolean occurred) {
        actionOccurred = occurred;
    }

    public final boolean getActionOccurred() {
        return actionOccurred;
    }


    public final void setSelectedAction(String name) {
        selectedAction = name;
    }

    public final String getSelectedAction() {
        return selectedAction;
    }


    /**
     * Cleared before every wait, like actionOccurred.
     */
    public final void setTriggerOccurred(boolean occurred) {
        triggerOccurred = occurred;
    }

    public final boolean getTriggerOccurred() {
        return triggerOccurred;
    }

    /**
     * These are the only two states the executive wakes by time once nextTime has been reached.
     */
    public final boolean isWaiting() {
        if ((state == State.WAITING_FOR_TIME) ||
            (state == State.WAITING_FOR_EVENT)) {

            return true;

        } else {

            return false;
        }
    }

    public final boolean hasAgenda() {
        return hasAgenda;
    }

    /**
     * One-way; there is no way to clear the flag.
     */
    public final void setHasAgenda() {
        hasAgenda = true;
    }

    public abstract String getName();

    public abstract void initialize();

    public abstract void agenda();

    public abstract void entityComplete();

    public abstract void exceptionHandler(Exception exception);

}
