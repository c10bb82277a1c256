package org.mitre.sim;

/**
 * Base class of a ProcessDelegate: holds its Entity and offers the Entity's services as its
 * own methods. Subclasses write the agenda.
 */
public abstract class DefaultEntity implements ProcessDelegate
{
	protected Entity entity = null;

	public void setEntity(Entity entity)
	{
		this.entity = entity;
	}

	public void initialize()
	{
	}

	public void entityComplete()
	{
	}

	public void exceptionHandler(Exception e)
	{
		e.printStackTrace();
	}

	public void waitForTime(double delay)
	{
		entity.waitForTime(delay);
	}

	public Enum<?> waitForAction(double backStop, Enum<?> returnOnTimeToken)
	{
		return entity.waitForAction(backStop, returnOnTimeToken);
	}

	public void actionOccurred(Enum<?> returnToken)
	{
		entity.actionOccurred(returnToken);
	}

	public void stopSimulation()
	{
		entity.stopSimulation();
	}

	public void info(String message)
	{
		entity.info(message);
	}

	public double getTimeNow()
	{
		return entity.getTimeNow();
	}

	public void schedule(String methodName, double eventDelay, Object... arguments)
	{
		entity.schedule(methodName, eventDelay, arguments);
	}
}
