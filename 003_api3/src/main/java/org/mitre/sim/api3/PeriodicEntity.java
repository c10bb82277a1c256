/*
 * An entity that runs forever, waiting its fixed period each time and then passing a SimEvent
 * stamped with the current simulation time to every registered listener.
 */
package org.mitre.sim.api3;

import java.util.HashSet;
import java.util.Iterator;

public class PeriodicEntity extends Entity
{
   private double period;
   /**
    * Listeners are kept in a HashSet, so registering the same listener twice stores it once, and
    * the notification order is not fixed.
    */
   private HashSet listeners = new HashSet();

   public PeriodicEntity(double period)
     {
	super("PeriodicEntity "+period);
	this.period = period;
     }

   public PeriodicEntity(double period, String myName)
     {
	super(myName);
	this.period = period;
     }

   public final void addSimEventListener(SimEventListener sel)
     {
	listeners.add(sel);
     }

   public final void removeSimEventListener(SimEventListener sel)
     {
	listeners.remove(sel);
     }

   public final void agenda()
     {
       while(true)
	 {
	    // The loop never exits, and each pass waits one full period before it notifies anyone.
	    waitForTime(period);
            // Notify all listeners that the period has elapsed
            SimEvent se = new SimEvent(this,getTimeNow());
	    Iterator i = listeners.iterator();
	    while(i.hasNext())
	      ((SimEventListener)i.next()).simEventOccurred(se);
	 }
     }
}
