/*
 * Fills the event list with eventCount holdEvent calls at random delays between 1 and 2. Each call
 * then schedules a replacement until holdCount calls have run, at which point it reports the wall
 * time since the fill to its controller.
 */
package org.mitre.sim.bm.hold;

import java.util.Random;

import org.mitre.sim.DefaultEntity;

public class holdEntity extends DefaultEntity
{
    private Random IATgen;
    private holdController dad;
    private long startTime;
    private double nextTime;
    private int eventCount;
    private int holdCount;
    private int callCount;

    public holdEntity(String name, Random gen, holdController eic, int evCount, int hCount)
    {
        IATgen = gen;
        dad = eic;
        eventCount = evCount;
        holdCount = hCount;
    }

    @Override
    public void agenda()
    {
        callCount = 0;
        for (int i = 0; i < eventCount; i++) {
            nextTime = 1 + IATgen.nextDouble();
            schedule("holdEvent", nextTime);
        }
        // The clock starts after the fill, so only the hold operations are timed.
        startTime = System.currentTimeMillis();
    }
    
    public void holdEvent()
    {
        callCount++;
        if (callCount < holdCount) {
            nextTime = 1 + IATgen.nextDouble();
            schedule("holdEvent", nextTime);
        } else if (callCount == holdCount){
            dad.actionSetElapsedTime(System.currentTimeMillis() - startTime);
        }
        else {
            System.err.println("bleeding off event");
        }
    }
}
