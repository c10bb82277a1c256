package org.mitre.sim.bm;

/**
 * Information that easily computes the mean and variance of a set of
 * observations in one pass.
 */
public class Statistic {
    private int n = 0;
    private double sum = 0.0;
    private double sumOfSquares = 0.0;

    /**
     * Update the statistic for the given observed value.
     * 
     * @param value the value being observed
     */
    public void observe (double value) {
        n++;
        sum += value;
        sumOfSquares += value * value;
    }

    /**
     * Return the number of observations made so far.
     * 
     * @return number of observations
     */
    public int getObservationCount () {
        return n;
    }

    /**
     * Arithmetic mean of the observations so far.
     * 
     * @return mean
     */
    public double getMean () {
        // With no observations this is 0.0 / 0, which yields NaN rather than throwing.
        return sum / n;
    }

    /**
     * Computed (i.e., sample) standard deviation of the observations so far.
     * 
     * @return std. deviation
     */
    public double getStandardDeviation () {
        if (n <= 1) return 0.0;
        // Values 1, 2, 3 give n=3, sum=6, sumOfSquares=14, so diff = 42 - 36 = 6 and the result is
        // sqrt(6 / (3*2)) = 1.
        double diff = n * sumOfSquares - sum * sum;
        // Rounding can leave diff at or just below zero when all values are nearly equal, and sqrt
        // of a negative would give NaN.
        if (diff <= 0.0) return 0.0;
        return Math.sqrt (diff / (n * (n-1)));
    }
}
