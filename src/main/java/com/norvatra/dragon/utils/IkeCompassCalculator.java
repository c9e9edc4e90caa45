/*
 * Forwards the acc and mag arrays to a native method and returns its double array as is.
 */
package com.norvatra.dragon.utils;

public class IkeCompassCalculator {

    private native double[] getBPRFromRawReading(double[] acc, double[] mag);

    public double[] computeBpr(double[] acc, double[] mag) {
        return getBPRFromRawReading(acc, mag);
    }

}
