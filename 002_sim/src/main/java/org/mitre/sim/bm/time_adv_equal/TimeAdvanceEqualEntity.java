package org.mitre.sim.bm.time_adv_equal;

import org.mitre.sim.DefaultEntity;

/*
 * LP entity: advances time in equal steps until the ending time is reached.
 */
public class TimeAdvanceEqualEntity extends DefaultEntity 
{
    private double timeInterval;
    private double endingTime;

    public TimeAdvanceEqualEntity(String name, double interval, double endTime, int workSize) 
    {
        timeInterval = interval;
        endingTime = endTime;
    }
  
    @Override
    public void agenda() 
    {
        double current = 0.0;
        // The do-while takes at least one step. With interval 1.0 and end 1100 this makes 1100
        // steps.
        do {
            waitForTime(timeInterval);
            current = getTimeNow();
        } while (current < endingTime);
    }
}
