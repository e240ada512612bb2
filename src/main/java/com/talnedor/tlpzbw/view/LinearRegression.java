package com.talnedor.tlpzbw.view;

/**
 * Least-squares straight line y = slope * x + intercept through the given points.
 */
public class LinearRegression {
    private final double slope;
    private final double intercept;

    public LinearRegression(float[] x, float[] y) {
        int n = x.length;
        double sumX = 0, sumY = 0;
        for (int i = 0; i < n; i++) {
            sumX += x[i];
            sumY += y[i];
        }
        double meanX = sumX / n;
        double meanY = sumY / n;
        double xx = 0, xy = 0;
        for (int i = 0; i < n; i++) {
            xx += (x[i] - meanX) * (x[i] - meanX);
            xy += (x[i] - meanX) * (y[i] - meanY);
        }
        // All x equal (a vertical line) gives slope 0 and the mean y, not infinity.
        slope = xx == 0 ? 0 : xy / xx;
        intercept = meanY - slope * meanX;
    }

    public double getSlope() {
        return slope;
    }

    public double getIntercept() {
        return intercept;
    }
}
