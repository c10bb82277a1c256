package org.mitre.sim.bm;

/**
 * A fixed amount of computation for the benchmark entities: each call of compute() solves a
 * linear system of the given size by Gaussian elimination with partial pivoting.
 */
public class Workload {
    private final double[][] a;
    private final double[] b;

    /**
     * The system is diagonally dominant, and its right side is chosen so that every unknown
     * is 1.
     *
     * @param vectorLength number of unknowns of the linear system
     */
    public Workload (int vectorLength) {
        a = new double[vectorLength][vectorLength];
        b = new double[vectorLength];
        for (int i = 0; i < vectorLength; i++) {
            for (int j = 0; j < vectorLength; j++) {
                a[i][j] = 1.0 / (i + j + 1) + (i == j ? vectorLength : 0.0);
                b[i] += a[i][j];
            }
        }
    }

    /**
     * Solve the system once, on copies, so every call does the same work.
     *
     * @return the solution
     */
    public double[] compute () {
        int n = b.length;
        double[][] m = new double[n][];
        double[] x = b.clone ();
        for (int i = 0; i < n; i++) {
            m[i] = a[i].clone ();
        }
        for (int k = 0; k < n; k++) {
            int p = k;
            for (int i = k + 1; i < n; i++) {
                if (Math.abs (m[i][k]) > Math.abs (m[p][k])) p = i;
            }
            double[] row = m[k]; m[k] = m[p]; m[p] = row;
            double t = x[k]; x[k] = x[p]; x[p] = t;
            for (int i = k + 1; i < n; i++) {
                double f = m[i][k] / m[k][k];
                for (int j = k; j < n; j++) {
                    m[i][j] -= f * m[k][j];
                }
                x[i] -= f * x[k];
            }
        }
        for (int k = n - 1; k >= 0; k--) {
            for (int j = k + 1; j < n; j++) {
                x[k] -= m[k][j] * x[j];
            }
            x[k] /= m[k][k];
        }
        return x;
    }
}
