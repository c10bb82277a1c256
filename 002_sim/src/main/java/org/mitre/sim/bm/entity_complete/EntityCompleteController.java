package org.mitre.sim.bm.entity_complete;

import org.mitre.sim.DefaultEntity;

/**
 * Control class for measuring time for entity completion.
 * The controller has the entity that starts completed processes,
 * and it is the one that starts the group of running processes.
 */
public final class EntityCompleteController
    extends DefaultEntity {
    /**
     * One step of simulated time; both the entity cycles and the controller's waits are measured
     * in it.
     */
    private static final double timeInterval = 1.0;
    private int advanceSteps;
    private int completedLps;
    private int runningLps;
    private int workSize;
    private BenchSimulation simulation;
    private long startTime;
    private long elapsedTime;

    /**
     * Create and set up the controller entity without running it.
     * 
     * @param completed count of logical processes that are completed
     * @param count number of running entities to measure
     * @param vectorLength size of linear system to solve as workload
     * @param steps number of cycles to run measured steps
     */
    public EntityCompleteController (
        int completed, 
        int count, 
        int vectorLength, 
        int steps) {
        completedLps = completed;
        runningLps = count;
        workSize = vectorLength;
        advanceSteps = steps;
    }

    /**
     * Go ahead and run the simulation from this thread.
     * 
     * @return elapsed time running the measured entities (msec).
     */
    public long doIt () {

        // initialize the simulation
        simulation = new BenchSimulation ();
        // Only the controller is registered before run(); every other entity is registered from
        // agenda while the simulation is running.
        simulation.register (this, "Controller");

        // run until all entities end
        simulation.run ();
        return elapsedTime;
    }

    @Override
    public void agenda () {

        // create and start the logical processes that are completed
        EntityCompleteEntity lpsToComplete[] =
            new EntityCompleteEntity [completedLps];
        EntityCompleteEntity lpsToRun[] =
            new EntityCompleteEntity [runningLps];
        // Each entity spans advanceSteps intervals. For example, 50 steps of 1.0 gives a delay of
        // 50.0.
        double delayTime = advanceSteps * timeInterval;

        // sync to avoid overlapping with entity completion
        waitForTime (timeInterval / 1000.0);

        // create the entities that will already be completed
        String name;
        // Completed entities are registered and run before startTime is read, so only their
        // presence, not their own cycles, falls in the timed span.
        for (int i=0; i<completedLps; i++) {
            name = "LPcplt" + i;
            lpsToComplete [i] =
                new EntityCompleteEntity (
                    name, timeInterval, advanceSteps, workSize);
            simulation.register (lpsToComplete [i], name);
        }

        // let the completed processes run to their end
        waitForTime (delayTime);

        // mark the measurements as starting
        startTime = System.currentTimeMillis ();

        // now create the running processes
        for (int i=0; i<runningLps; i++) {

            // register one entity per loop
            name = "LPrun" + i;
            // The arrays are only written, and they hold a reference to each entity while agenda
            // runs.
            lpsToRun [i] =
                new EntityCompleteEntity (
                    name, timeInterval, advanceSteps, workSize);
            simulation.register (lpsToRun [i], name);
        }

        // let the running entities end
        waitForTime (delayTime);

        // mark the measurements as ended
        elapsedTime = System.currentTimeMillis () - startTime;
    }
}
