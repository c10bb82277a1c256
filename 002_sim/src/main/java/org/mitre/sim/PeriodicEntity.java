package org.mitre.sim;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * An entity that posts a SimEvent to a list
 * of SimEventListeners at a regular interval.
 */

public final class PeriodicEntity implements EntityDelegate {
	private Entity entity;
	private double period;
	private LinkedHashSet<SimEventListener> listeners =
		new LinkedHashSet<SimEventListener>();

	/**
	 * Constructor simply needs the periodic time interval for posting
	 * {@link SimEvent}s to its listeners.
	 * @param period
	 */
	public PeriodicEntity(double period) {
		this.period=period;
	}

	/**
	 * Registers a SimEventListener to listen to SimEvents periodically posted
	 * by this PeriodicEntity.
	 * @param sel SimEventListener to add
	 */
	public final void addSimEventListener(SimEventListener sel) {
		listeners.add(sel);
	}

	/**
	 * Removes a SimEventListener from the set of listeners to this PeriodicEntity's
	 * periodic SimEvent posting.
	 * @param sel SimEventListener to remove
	 */
	public final void removeSimEventListener(SimEventListener sel) {
		listeners.remove(sel);
	}

	/**
	 * Initializes periodic entity: schedules first simulation event
	 */
	public void initialize() {
		// The first event falls one period after this call, not at the current time. setEntity
		// must have run first, or this throws NullPointerException. fireSimEvent must stay public
		// with no parameters, since it is found by name.
		entity.schedule("fireSimEvent",this.period);
	}

	/**
	 * Packs up and fires an event and schedules the next event.
	 */
	public void fireSimEvent() {
		SimEvent se = new SimEvent(this, entity.getTimeNow());
		Iterator<SimEventListener> i = this.listeners.iterator();
		while (i.hasNext()) {
			i.next().simEventOccurred(se);
		}
		// Each firing schedules the next, so events repeat until the simulation stops. Listeners
		// are called in the order added, and a listener added twice is held once.
		entity.schedule("fireSimEvent",this.period);
	}

	public void entityComplete() {;}

	public void exceptionHandler(Exception e) {;}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

}
