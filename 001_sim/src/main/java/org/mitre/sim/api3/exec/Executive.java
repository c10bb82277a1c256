package org.mitre.sim.api3.exec;

import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.mitre.sim.api3.Population;
import org.mitre.sim.api3.Trigger;
import org.mitre.sim.api3.WaitResult;
import org.mitre.sim.api3.flow.Flow;

/** A discrete event simulation executive. <BR>
  * <P>
  * <BR>Each Executive transfers control to one of a number of
  * {@link LogicalProcess} objects that is ready to perform a unit of work
  * within the simulation. When this unit of work is complete, the
  * {@link LogicalProcess} returns control to the Executive, which then decides
  * which {@link LogicalProcess} or scheduled event runs next.
  */
 public interface Executive {

         /** Get the executive version string.<br>
          */
         public String version();

        /** Commence the simulation execution. <br>
         */
         public void startSimulation();

         /** Stop the currently running simulation.<br>
          */
         public void stopSimulation(LogicalProcess lp);

         /** Register an entity with the Executive for execution. <br>
          */
         public void registerLogicalProcess(LogicalProcess lp);

         /** Start the entity logic running in a worker thread. <br>
          */
         public void runLogicalProcess(LogicalProcess lp);

         /**
          * Report the invocation of an action method on a Logical Process
          * outside the scheduling operations of the control mechanism
          * implemented by the {@link Executive}.
          */
         public void actionMethodInvoked(LogicalProcess lp, String methodName)
                   throws IllegalStateException;

         /** Return the current time in the simulation. <br>
           */
	 public double getTimeNow();

         /** Set the time at which the simulation will end.
          */
         public void setTimeLast(double last);

         /** Return the time immediately after which the simulation will end. <br>
          */
         public double getTimeLast();

         /**
          * Sets how many milliseconds of real time each unit of simulation time must take at
          * least; 0 means no pacing.
          */
         public void setPace(long period);

         /**
          * Returns the pacing period that setPace stored.
          */
         public long getPace();

         /** Pause until a point in time has passed. <br>
          */
         public WaitResult waitForTime(double relativeTime,
                  LogicalProcess lp);


         /**  Await a number of potential outcomes, while possibly limited
                to a relative back-stop period of time. <br>
          */
         public WaitResult  waitForEvent(Trigger[] conditions,
                 double backStop, LogicalProcess lp);

         /** Set the encapsulation of the flow of threads that transfer control
           * within the run-time system.
           */
         public void setFlow(Flow flow);

         /** Set the Properties list from which parameters for Executive
          * operation can be drawn.
          */
         public void setProperties (Properties p);

         /** Get Logical Processes that are in a particular
          * state.
          */
         public Set getLogicalProcessesByState(State state);

         /** Get all the Logical Processes
          */
         public Set getLogicalProcesses();

         /** Create a Population instance coupled to a particular Logical
          * Process
          */
          public Population createPopulation(Class c, LogicalProcess lp);

          /** Schedule a method to be invoked on a Logical Process after a
            relative delay in simulation time. */
          public void schedule(Method m, double relativeTime, LogicalProcess lp,
                         Object[] args);

         /**
          * Sets the logger used for executive messages; messages cannot be written until it is
          * set.
          */
         public void setLogger(Logger logger);

}
