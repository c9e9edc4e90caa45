/*
 * Immutable, serializable triple of bearing, distance and pitch.
 */
package com.norvatra.dragon.form.gson.data;

import java.io.Serializable;

public class GSONVectorValue implements Serializable {

    private final double bearing;
    private final double pitch;
    private final double distance;

    /**
     * Arguments come in bearing, distance, pitch order, unlike the field order; swapping distance
     * and pitch at a call site still compiles, since all three are doubles.
     */
    public GSONVectorValue(double bearing, double distance, double pitch) {
        this.bearing = bearing;
        this.pitch = pitch;
        this.distance = distance;
    }

    public double getBearing() {
        return bearing;
    }

    public double getDistance() {
        return distance;
    }

    public double getPitch() {
        return pitch;
    }

    @Override
    public String toString() {
        return "GSONVectorValue{" +
                "bearing=" + bearing +
                ", distance=" + distance +
                ", pitch=" + pitch +
                '}';
    }
}
