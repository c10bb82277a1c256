package org.mitre.sim;

import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import org.mitre.sim.exec.Executive;
import org.mitre.sim.exec.LogicalProcess;
import org.mitre.sim.event.EventManager;
import org.mitre.sim.flow.Flow;
import org.mitre.sim.gui.ComponentPanel;
import org.mitre.sim.gui.SimulationGui;

/**
 * A simulation of EntityDelegates. Extend it and register the delegates in initialize(); run()
 * then executes the simulation and returns when it is complete.
 * <p>
 * The system properties org.mitre.sim.exec.Executive.class, org.mitre.sim.flow.Flow.class and
 * org.mitre.sim.event.EventManager.class choose the implementations.
 */
public abstract class Simulation
{
	private Executive exec = null;
	private Flow flow = null;
	private EventManager eventManager = null;
	private Properties properties = null;
	private SimulationGui simGui = null;

	/**
	 * Creates the simulation: restarts the entity numbering and builds the executive, flow and
	 * event manager that the settings name.
	 */
	public Simulation()
	{
		LogicalProcess.resetEntityNumber();
		properties = new Properties();
		properties.setProperty("org.mitre.sim.exec.Executive.class", "org.mitre.sim.exec.ReferenceExecutive");
		properties.setProperty("org.mitre.sim.flow.Flow.class", "org.mitre.sim.flow.threads.ThreadFlow");
		properties.setProperty("org.mitre.sim.event.EventManager.class", "org.mitre.sim.event.treeMap.TreeMapImpl");
		properties.putAll(System.getProperties());

		flow = (Flow) loadObject("org.mitre.sim.flow.Flow.class");
		eventManager = (EventManager) loadObject("org.mitre.sim.event.EventManager.class");
		exec = (Executive) loadObject("org.mitre.sim.exec.Executive.class");
		exec.setProperties(properties);
		exec.setFlow(flow);
		exec.setEventManager(eventManager);
		exec.setSimulation(this);
	}

	private Object loadObject(String propName)
	{
		String className = properties.getProperty(propName);
		try
		{
			return Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Unable to load class " + className + " for " + propName, e);
		}
	}

	/**
	 * Registers a delegate; its initialize runs when the simulation reaches the present time.
	 *
	 * @return the delegate's Entity
	 */
	public final Entity register(EntityDelegate ed)
	{
		Entity e = new Entity(ed);
		e.setExecutive(exec, ed);
		ed.setEntity(e);
		return e;
	}

	/**
	 * Registers a delegate under a name.
	 *
	 * @return the delegate's Entity
	 */
	public final Entity register(EntityDelegate ed, String name)
	{
		Entity e = new Entity(ed, name);
		e.setExecutive(exec, ed);
		ed.setEntity(e);
		return e;
	}

	/**
	 * Called once when the simulation is run, before any entity; register the entities here.
	 */
	public abstract void initialize();

	/**
	 * Called once when the simulation is complete.
	 */
	public void simulationComplete()
	{
	}

	/**
	 * Runs the simulation: initialize(), the executive until nothing is left to run, timeLast is
	 * reached or the simulation is stopped, then simulationComplete().
	 */
	public void run()
	{
		initialize();
		exec.startSimulation();
		simulationComplete();
	}

	public final void setTimeLast(double t)
	{
		exec.setTimeLast(t);
	}

	public final double getTimeNow()
	{
		return exec.getTimeNow();
	}

	/**
	 * @param period milliseconds of real time per unit of simulation time; 0 is as fast as
	 *               possible
	 */
	public final void setPace(long period)
	{
		exec.setPace(period);
	}

	public final String version()
	{
		return "Sim API, " + exec.version() + ", " + flow.version() + ", " + eventManager.version() + ", "
			+ System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version");
	}

	/**
	 * The window of this simulation, built on first use from the org.mitre.sim.GUI settings.
	 */
	public SimulationGui getSimulationGui()
	{
		if (simGui == null)
		{
			simGui = new SimulationGui(this, properties);
			simGui.setupComponents();
		}
		return simGui;
	}

	/**
	 * Shows or hides the window of this simulation.
	 */
	public final void setVisible(boolean flag)
	{
		getSimulationGui().setVisible(flag);
	}

	public ComponentPanel getComponentPanel(Class ofType)
	{
		return getSimulationGui().getComponentPanel(ofType);
	}

	/**
	 * @return the entities registered and not yet complete
	 */
	public Set<Entity> getEntities()
	{
		Set<Entity> entities = new LinkedHashSet<Entity>();
		for (LogicalProcess lp : exec.getLogicalProcesses())
			entities.add((Entity) lp);
		return entities;
	}
}
