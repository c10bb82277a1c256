package org.mitre.sim.api3;

import java.lang.reflect.Method;

import org.mitre.sim.api3.exec.LogicalProcess;
import org.mitre.sim.api3.exec.State;

/**
 * This is the abstract superclass for all classes in an event based
 * model. This class contains the methods to manage an 'agenda' for action 
 * and coroutine like methods in Java to create a representation of concurrent
 * functionality. 
 */
public abstract class Entity extends LogicalProcess
{
  // *****************************************************************************
  // Variables
  // *****************************************************************************

   private String name = null;

  // *****************************************************************************
  // Constructors
  // *****************************************************************************

   /**
    * Entity constructor. All entity constructors must invoke
    * <CODE>super(<B>name</B>)</CODE>.
    *
    * @param name Use the provided name, instead of the default naming scheme
    */
   public Entity(String name) 
     {
        // A null or whitespace-only name falls back to the generated form, so getName never
        // returns null or a blank string.
        if (name==null) this.name = makeEntityName();
        else 
          {
             // Trimming means " Truck " and "Truck" give the same name.
             name = name.trim();
             if (name.length() > 0) this.name = name;
             else this.name = makeEntityName();
          }
     }

   /**
    * Use the default naming scheme instead of the provided one.
    *
    */
   public Entity() 
     { name = makeEntityName(); }

   /**
    * Produce a name based on the simple name of the class and a unique identifier.
    *
    */
   private String makeEntityName() 
     {
	// For class a.b.Truck with the counter at 7 this gives "Truck-7". Each call advances the
	// shared static counter in LogicalProcess, so numbers continue across all entity classes.
	String clazz = getClass().getName();
	return clazz.substring(clazz.lastIndexOf(".")+1, clazz.length())+
          "-"+(LogicalProcess.uniqueEntityNumber++);
     }


  // *****************************************************************************
  // Basic Data Access
  // *****************************************************************************

   public final String getName() 
     { return name; }


  // *****************************************************************************
  // Abstract Method Declarations
  // *****************************************************************************

   /**
    * Initialize the entity after the entity is known to the simulation, but
    * prior to the beginning of the execution of the simulation.
    * Entities that require initialization after some time into the simulation
    * should override <CODE>agenda</CODE>.
    */
   public void initialize() {}

   /**
    * This is the "top-level" method which is invoked when an entity becomes
    * active in the simulation.
    */
   public void agenda() {}

   /**
    * Performs any cleanup or other operation necessary before
    * a completed entity disappears from the simulation.
    */
   public void entityComplete() {}

   /**
    * This method "catches" any exceptions that are thrown by a simulation
    * entity. To handle the exception, this method must be overridden. 
    * The default implementation only prints a stack trace.
    */
   public void exceptionHandler(Exception e)
     { e.printStackTrace(); }


  // *****************************************************************************
  // Final Methods
  // *****************************************************************************

   /**
    * Instructs the simulation being run to stop.
    */
   public final void stopSimulation()
       { getExec().stopSimulation(this); }

   /**
    * Access the current time in the simulation.
    *
    * @return the Executive's current clock, or zero if there is no executive
    */
   public final double getTimeNow() 
     { return getExec() == null ? 0.0 : getExec().getTimeNow(); }

   /**
    * Access the last action time of the simulation entity.
    *
    * @return the simulation time that the last action occurred
    */
   public final double getTimeLast() 
     { return getExec().getTimeLast(); }

   /**
    * Set the last action time to the indicated value. May be explicitly used to
    * 'adjust' the last action time to the current time when re-scheduling an entity
    * with an adjusted rate.
    *
    * @param t - the new last action time
    */
   public final void setTimeLast(double t) 
     { getExec().setTimeLast(t,this);}

   /**
    * If a method is performed out of order, from an external (non-simulation
    * entity context) thread, then the simulation entity must be notified.
    * Do not use unless you are trying to do something out of order to an entity...
    *
    * @param methodName - the name of the method that was performed out of order
    */
   public final void actionMethodNotifier(String methodName)
     throws IllegalStateException
     { getExec().actionMethodInvoked(this,methodName); }

   /**
    * Test to see if a indicated entity is where the <CODE>State</CODE> is 
    * other than <CODE>DORMANT</CODE> or {@link State#COMPLETE COMPLETE}. 
    * <CODE>null</CODE> always tests <CODE>false</CODE>.
    *
    * @param target - Entity to be tested
    * @return true if the state is not dormant or complete, false otherwise
    */
   public final boolean entityIsAlive(Entity target)
     {
	if (target == null) return false;
	// Alive is defined by exclusion: every State value other than DORMANT and COMPLETE counts as
	// alive.
	return target.stateEquals(State.DORMANT)||target.stateEquals(State.COMPLETE) ? false : true;
     }

   /**
    * Methods that register an entity into an executive. The entity and subordinate
    * entities will be added to the simulation and may execute.
    *
    * @param e - the entity that is being manually registered into the simulation
    * @return the <CODE>Entity</CODE> that is being brought into the simulation
    *         provides for easier inline execution and assignment.
    */
   public final Entity register(Entity e)
     {
	// The new entity shares this entity's executive. Returning it allows inline use such as x =
	// register(new Truck()).
	e.setExecutive(getExec());
	return e;
     }

   /**
    * A messaging method to identify an entity and time. Prints the current time,
    * the entity name and the message to standard output.
    *
    * @param message - a string that is passed as a message
    */
   public final void info(String message)
     {
	// The output format is "time name message", for example "12.5 Truck-7 arrived".
	System.out.println(getTimeNow()+" "+getName()+" "+message);
     }

   /**
    * The string representation of an Entity.
    *
    * @return the string representation of the object
    */
   public String toString()
     {
	// The format is "{name,state,time}".
	return "{"+getName()+","+getState().toString()+","+getTimeNow()+"}";
     }


  // *****************************************************************************
  //  State Management and Event Interaction
  // *****************************************************************************

   /**
    * Wait for the specified period of time to elapse in the simulation.
    *
    * @param delay the number of simulation clock time units to wait
    * @return a <CODE>WaitResult</CODE> indicating the reason for return
    *         and any additional state information.
    */
   public WaitResult waitForTime(double delay)
     { return getExec().waitForTime(delay,this); }

   /**
    * This suspends the entity if any action methods are invoked.
    * Force a thread blocking wait until other methods of an entity are invoked.
    * This method assumes that other threads of control (different than the
    * thread of control for the target entity) that are outside the simulation
    * will invoke methods of the entity.
    *
    * @param backStop return unconditionally after the specified number
    *        of clock time units (i.e. simulation time) have passed.
    * @return a <CODE>WaitResult</CODE> indicating the reason for return
    *         and any state information uses in the interaction.
    */
   public WaitResult waitForAction(double backStop)
     { return getExec().waitForEvent(null,backStop,this); }

   /**
    * The waitForActionOrTrigger method returns the object
    * WaitResult, which indicates what, if any trigger has occurred.
    * This method will return if another action method of the entity or if
    * any of its specified trigger conditions occur. Note that if a
    * method of the entity is invoked (e.g. agenda is overridden, and it
    * contains conditional logic to invoke methods, then this will
    * satisfy the action wait condition (weird fractal like behavior...)
    *
    * @param triggers An array of trigger conditions to wait for. This
    *        may either be defined locally in a method call as the argument,
    *        or may be defined at the class level to maintain state information.
    *
    * @param backStop return unconditionally after the specified number
    *        of clock time units (i.e. simulation time) have passed.
    * @return a <CODE>WaitResult</CODE> indicating the reason for return
    *         and any state information uses in the interaction.
    */
   public WaitResult waitForActionOrTrigger(Trigger[] triggers, double backStop)
     { return getExec().waitForEvent(triggers, backStop,this); }

   /**
    * Waits for action either trigger, without a backstop.
    *
    * @param trigger - the trigger condition to wait for
    * @return a <CODE>WaitResult</CODE> indicating the reason for return
    *         and any state information uses in the interaction.
    */
   public WaitResult waitForActionOrTrigger(Trigger trigger)
     {
	// An infinite backstop means the wait ends only on an action or when the trigger fires.
	return waitForActionOrTrigger(new Trigger[] { trigger }, Double.POSITIVE_INFINITY);
     }

   /**
    * Waits for other events without a backstop.
    *
    * @param trigger1 - One of the trigger conditions to wait for
    * @param trigger2 - The other trigger conditions to wait for
    * @return a <CODE>WaitResult</CODE> indicating the reason for return
    *         and any state information uses in the interaction.
    */
   public WaitResult waitForActionOrTrigger(Trigger trigger1, Trigger trigger2)
     {
	// As with the single-trigger form, there is no time limit.
	return waitForActionOrTrigger(new Trigger[] { trigger1, trigger2 }, Double.POSITIVE_INFINITY);
     }

  // *****************************************************************************
  // Entity Group Processing
  // *****************************************************************************

    static Class entityClass;
    /**
     * Get a population using an internal definition of Entity.
     * 
     * @param c the class that meets the type criterion
     * @return a Population meeting the class criterion
     */
   public Population createPopulation(Class c)
     throws IllegalArgumentException
     {
	// The Entity class is looked up by name once and cached in the static field; later calls reuse
	// it.
	Class c1 = entityClass;
	if (c1 == null)
	  {
	     try { c1 = Class.forName("org.mitre.sim.api3.Entity"); }
	     catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	     entityClass = c1;
	  }
	// Entity itself and any subclass are accepted. Anything else is rejected before the executive
	// sees it.
	if (c1.isAssignableFrom(c)) return getExec().createPopulation(c, this);
	else throw new IllegalArgumentException(c.getName()+" is not a subclass of Entity.");
     }

   /**
    * Get a population of all entities, using Entity as the type criterion.
    *
    * @return a Population of that is composed out of the public Entity type
    */
   public Population createPopulation()
     throws IllegalArgumentException
     {
	Class c;
	c = entityClass;
	if (c == null)
	  {
	     try { c = Class.forName("org.mitre.sim.api3.Entity"); }
	     catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	     entityClass = c;
	  }
	// Passing Entity means the type check always succeeds, so the population admits every entity.
	return createPopulation(c);
     }


  // *****************************************************************************
  // Action Method Scheduling
  // *****************************************************************************

   /**
    * Schedule another method of an entity for action, without passing arguments.
    *
    * @param methodName the method to schedule
    * @param eventDelay the delay (in clock time) before the method should be
    *        executed.
    */
   public void schedule(String methodName, double eventDelay)
     throws IllegalArgumentException
     { scheduleMethod(methodName, eventDelay, null); }


   /**
    * Schedules another method of an entity for future action. Modeled after
    * <CODE>invoke</CODE> methods in reflection.
    *
    * @param methodName the method to schedule
    * @param eventDelay delay in clock time before the method should be executed
    * @param arguments optional arguments if the method needs them. Primitive 
    *        arguments must be wrapped, and a single argument is passed as an array
    *        containing the one argument.
    */
   public void schedule(String methodName, double eventDelay, Object[] arguments)
     throws IllegalArgumentException
     { scheduleMethod(methodName, eventDelay, arguments); }

   /**
    * The default implementation for method scheduling.
    *
    * @param methodName The method to schedule
    * @param eventDelay The delay (in clock time) to schedule the method
    * @param arguments The arguments to the scheduled method, or null
    */
   private void scheduleMethod(String methodName, double eventDelay, Object[] arguments)
     {
	// Check for illegal arguments state
	if (methodName.equals("agenda"))
	  throw new IllegalArgumentException("The agenda may not be scheduled");
	// A delay of zero is allowed; only negative delays are refused.
	if (eventDelay<0.0)
	  throw new IllegalArgumentException("Events may not be scheduled with negative delay: "+eventDelay);

	// Check for argument types
	Class[] argumentTypes = (Class[]) null;
	// With null arguments, the lookup searches for a method with no parameters.
	if (arguments != null)
	  {
	     // Parameter types come from each argument's runtime class, so the method's declared
	     // parameter types must be exactly those classes. A primitive or supertype parameter does
	     // not match.
	     argumentTypes = new Class[arguments.length];
	     for (int i=0; i<arguments.length; i++)
	       argumentTypes[i] = arguments[i].getClass();
	  }

	// Find the requested event method
	Method theEvent = (Method) null;
	// getMethod sees only public methods, inherited ones included, so the scheduled method must be
	// public.
	try
	  { theEvent = this.getClass().getMethod(methodName,argumentTypes); }
	catch(NoSuchMethodException e)
	  {
	     // For example: "Method fire(java.lang.Integer) not found on class Truck".
	     String message = "Method "+methodName+listArguments(argumentTypes)+" not found on "+this.getClass().toString();
	     throw new IllegalArgumentException(message);
	  }

	// Schedule the event
	getExec().schedule(theEvent, eventDelay, this, arguments);
     }

   /**
    * List the argument types in human parsable form.
    *
    * @param argumentTypes - the argument types, listed in parentheses
    *        separated by commas
    */
   private String listArguments(Class[] argumentTypes)
     {
	// Null means no arguments and gives "()". For example, {Integer, String} gives
	// "(java.lang.Integer,java.lang.String)".
	if (argumentTypes==null) return "()";
	String result = "(";
	for (int i = 0; i<argumentTypes.length; i++)
	  result+=argumentTypes[i].getName()+",";
	// Drop the trailing comma, if any
	if (argumentTypes.length > 0) result = result.substring(0,result.length()-1);
	// An empty array skips the comma trim and also yields "()".
	return result+")";
     }

}
