/*
 * Builds one simulation of lpCount TimeAdvanceEqualEntity instances that step by 1.0 up to the
 * ending time, then runs it. It returns the wall time its own agenda measured between the end of
 * warm-up and the end of its second wait.
 */
package org.mitre.sim.bm.time_adv_equal;

import org.mitre.sim.DefaultEntity;

/**
 * The controller sets up the entities and records the results.
 */
public final class TimeAdvanceEqualController extends DefaultEntity
{
    private double endingTime;
    private double warmUpTime;
    private static final double timeInterval = 1.0;
    private int lpCount;
    private int workSize;
    private BenchSimulation simulation;
    private long startTime;
    private long elapsedTime;
    
    public TimeAdvanceEqualController(int count, int vectorLength, double warmUp, double steps) 
    {
        lpCount = count;
        endingTime = steps;
        warmUpTime = warmUp;
        workSize = vectorLength;
    }

    public long doIt()
    {
        simulation = new BenchSimulation();
        simulation.register(this, "Controller");
        
        for (int i = 0; i < lpCount; i++) {
            String name = "lp" + i;
            TimeAdvanceEqualEntity lp = new TimeAdvanceEqualEntity(name, timeInterval, 
                    endingTime, workSize);
            simulation.register(lp);
        }
        
        simulation.run();
        
        return elapsedTime;
    }

    @Override
    public void agenda()
    {
        double measuredTime = endingTime - warmUpTime;
        // Waiting warmUpTime plus 0.001 and then measuredTime ends at endingTime + 0.001, just
        // past the entities' last step at endingTime; with the defaults the clock runs from
        // 100.001 to 1100.001.
        waitForTime(warmUpTime + 0.001);
        startTime = System.currentTimeMillis();
        waitForTime(measuredTime);
        elapsedTime = System.currentTimeMillis() - startTime;
    }
}
