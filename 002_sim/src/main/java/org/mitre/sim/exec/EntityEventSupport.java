/*
 * Holds a duplicate-free list of entity listeners and turns a logical process plus an event type
 * into one EntityEvent that is shared by every listener.
 */
package org.mitre.sim.exec;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.mitre.sim.EntityEvent;
import org.mitre.sim.EntityEventListener;

public class EntityEventSupport
{
	private List<EntityEventListener> listeners = new Vector<EntityEventListener>();

	public final void addEntityEventListener(EntityEventListener listener)
	{
    	// Null and already registered listeners are ignored, so each listener is notified at most
    	// once per fired event.
    	if ((listener != null) && (!listeners.contains(listener)))
    		listeners.add(listener);
	}

	public final void removeEntityEventListener(EntityEventListener listener)
	{
    	if ((listener != null) && (listeners.contains(listener)))
    		listeners.remove(listener);
	}

	public void fireEntityEvent(LogicalProcess lp, int eventType)
	{
		if (listeners.size() > 0)
		{
			EntityEvent event = new EntityEvent(lp, eventType);
	    	// Iterating over a copy lets a listener add or remove listeners during dispatch
	    	// without disturbing this loop; such changes take effect from the next fire.
	    	for (Iterator<EntityEventListener> listenerIterator = new Vector<EntityEventListener>(listeners).iterator();listenerIterator.hasNext();)
	    	{
	    		EntityEventListener listener = listenerIterator.next();
	    		// INITIALIZED goes to entityInitialized and COMPLETED to entityCompleted. Any other
	    		// type reaches no listener method.
	    		switch (eventType)
	    		{
	    			case EntityEvent.INITIALIZED:
	    				listener.entityInitialized(event);
	    				break;
	    			case EntityEvent.COMPLETED:
	    				listener.entityCompleted(event);
	    				break;
	    		} // switch
	    	} // for
		}
	}
}
