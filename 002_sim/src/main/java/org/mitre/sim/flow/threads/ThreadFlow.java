package org.mitre.sim.flow.threads;

import org.mitre.sim.api3.flow.threads.EndOfSimulation;
import org.mitre.sim.exec.LogicalProcess;
import org.mitre.sim.flow.Flow;

/**
 * Flow with one Java Thread per LogicalProcess. Control passes between the Executive's thread
 * and the LP threads with wait/notify, so exactly one of them runs at a time: an LP waits on its
 * own ThreadState for its turn, and the Executive waits on this flow for the LP to hand control
 * back.
 */
public class ThreadFlow implements Flow
{
	/** The thread data of one LP. */
	static class ThreadState implements Flow.FlowState
	{
		Thread thread = null;
		boolean turn = false;		// the LP may run; guarded by this state
		boolean stop = false;		// set by terminateLP; guarded by this state
		boolean back = false;		// the LP handed control back; guarded by the flow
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
		// The run ends when the Executive returns; an LP thread never keeps the program alive.
		ts.thread.setDaemon(true);
		ts.thread.start();
	}

	public void elaborated(LogicalProcess lp)
	{
		awaitTurn(state(lp));
	}

	public void yieldToLP(LogicalProcess lp)
	{
		ThreadState ts = state(lp);
		synchronized (ts)
		{
			ts.turn = true;
			ts.notifyAll();
		}
		synchronized (this)
		{
			while (!ts.back)
				waitUninterrupted(this);
			ts.back = false;
		}
	}

	public void yieldToExecutive(LogicalProcess lp)
	{
		ThreadState ts = state(lp);
		handBack(ts);
		awaitTurn(ts);
	}

	public void terminateSelf(LogicalProcess lp)
	{
		handBack(state(lp));
	}

	/** Stops the LP and waits until its thread has ended. */
	public void terminateLP(LogicalProcess lp)
	{
		ThreadState ts = state(lp);
		if (ts != null)
		{
			synchronized (ts)
			{
				ts.stop = true;
				ts.notifyAll();
			}
			try
			{
				ts.thread.join();
			}
			catch (InterruptedException ie)
			{
			}
		}
	}

	public boolean sameAsMe(LogicalProcess lp)
	{
		ThreadState ts = state(lp);
		return ts != null && ts.thread == Thread.currentThread();
	}

	/** LP side: gives up the turn and wakes the Executive. */
	private void handBack(ThreadState ts)
	{
		synchronized (ts)
		{
			ts.turn = false;
		}
		synchronized (this)
		{
			ts.back = true;
			notifyAll();
		}
	}

	/** LP side: waits until the LP has the turn or is stopped. */
	private static void awaitTurn(ThreadState ts)
	{
		synchronized (ts)
		{
			while (!ts.turn && !ts.stop)
				waitUninterrupted(ts);
			if (ts.stop)
				throw new EndOfSimulation();
		}
	}

	private static void waitUninterrupted(Object monitor)
	{
		try
		{
			monitor.wait();
		}
		catch (InterruptedException ie)
		{
		}
	}
}
