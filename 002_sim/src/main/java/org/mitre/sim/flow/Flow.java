package org.mitre.sim.flow;

import org.mitre.sim.exec.LogicalProcess;

/**
 * The flow of control between the Executive and the LogicalProcesses with an agenda. Each LP
 * keeps the flow's data for it in its FlowState.
 */
public interface Flow
{
	/** The flow's data for one LogicalProcess. */
	public interface FlowState
	{
	}

	public String version();

	/** Executive side: gives the LP what it needs to run; it does not run until yieldToLP. */
	public void elaborate(LogicalProcess lp);

	/** LP side, first call: waits until the Executive yields to the LP. */
	public void elaborated(LogicalProcess lp);

	/** Executive side: lets the LP run until it yields back or ends. */
	public void yieldToLP(LogicalProcess lp);

	/**
	 * LP side: hands control back to the Executive and waits for the next turn; throws
	 * EndOfSimulation if the LP is terminated meanwhile.
	 */
	public void yieldToExecutive(LogicalProcess lp);

	/** LP side, last call: the LP ends and hands control back to the Executive. */
	public void terminateSelf(LogicalProcess lp);

	/** Executive side: ends an LP that is waiting for its turn. */
	public void terminateLP(LogicalProcess lp);

	/** Tells whether the caller runs as the given LP. */
	public boolean sameAsMe(LogicalProcess lp);
}
