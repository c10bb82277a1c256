package org.mitre.sim.api3.flow.threads;

/**
 * Thread control state for a logical process in the threads Flow
 * implementation.
 */
public class ThreadData  {
    /**
     * Null until a thread is assigned; all flags start false.
     */
    public Thread thread =null;
    public boolean elaborated = false;
    public boolean launched = false;
    public boolean stop = false;
}
