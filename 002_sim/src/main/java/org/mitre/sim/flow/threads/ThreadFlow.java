package org.mitre.sim.flow.threads;

import org.mitre.sim.api3.flow.threads.EndOfSimulation;
import org.mitre.sim.exec.LogicalProcess;
import org.mitre.sim.flow.Flow;

/**
 * Flow with one Java Thread per LogicalProcess. Control passes between the Executive's thread
 * and the LP threads with wait/notify on this flow, so exactly one of them runs at a time.
 */
public class ThreadFlow implements Flow
{
	/** The thread data of one LP. */
	static class ThreadState implements Flow.FlowState
	{
		Thread thread = null;
		boolean running = false;	// the LP has the turn
		boolean stop = false;		// set by terminateLP
	}

	private static ThreadGroup entityThreadGroup = new ThreadGroup("SimEntity");

	public String version()
	{
		return "Thread Flow 2.0";
	}

	private static ThreadState state(LogicalProcess lp)
	{
		return (ThreadState) lp.getFlowState();
	}

	public void elaborate(LogicalProcess lp)
	{
		ThreadState ts = new ThreadState();
		ts.thread = new Thread(entityThreadGroup, lp, lp.getName());
		lp.setFlowState(ts);
		ts.thread.start();
	}

	public synchronized void elaborated(LogicalProcess lp)
	{
		awaitTurn(state(lp));
	}

	public synchronized void yieldToLP(LogicalProcess lp)
	{
		ThreadState ts = state(lp);
		ts.running = true;
		notifyAll();
		while (ts.running)
			waitUninterrupted();
	}

	public synchronized void yieldToExecutive(LogicalProcess lp)
	{
		ThreadState ts = state(lp);
		ts.running = false;
		notifyAll();
		awaitTurn(ts);
	}

	public synchronized void terminateSelf(LogicalProcess lp)
	{
		state(lp).running = false;
		notifyAll();
	}

	public synchronized void terminateLP(LogicalProcess lp)
	{
		ThreadState ts = state(lp);
		if (ts != null)
		{
			ts.stop = true;
			notifyAll();
		}
	}

	public boolean sameAsMe(LogicalProcess lp)
	{
		ThreadState ts = state(lp);
		return ts != null && ts.thread == Thread.currentThread();
	}

	/** Waits, holding this flow's monitor, until the LP has the turn or is stopped. */
	private void awaitTurn(ThreadState ts)
	{
		while (!ts.running && !ts.stop)
			waitUninterrupted();
		if (ts.stop)
			throw new EndOfSimulation();
	}

	private void waitUninterrupted()
	{
		try
		{
			wait();
		}
		catch (InterruptedException ie)
		{
		}
	}
}
