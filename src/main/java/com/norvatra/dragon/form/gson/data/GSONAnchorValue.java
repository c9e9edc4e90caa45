/*
 * Immutable triple of bearing, distance and pitch doubles, which toString prints in that order.
 */
package com.norvatra.dragon.form.gson.data;

import java.io.Serializable;

public class GSONAnchorValue implements Serializable {
    private final double bearing;
    private final double pitch;
    private final double distance;

    /**
     * Arguments arrive as bearing, distance, pitch, which differs from the field order;
     * GSONCapturePointToPoint passes them in this order.
     */
    public GSONAnchorValue(double bearing, double distance, double pitch) {
        this.bearing = bearing;
        this.pitch = pitch;
        this.distance = distance;
    }

    public double getBearing() {
        return this.bearing;
    }

    public double getDistance() {
        return this.distance;
    }

    public double getPitch() {
        return this.pitch;
    }

    @Override
    public String toString() {
        return "GSONAnchorValue{" +
                "bearing=" + bearing +
                ", distance=" + distance +
                ", pitch=" + pitch +
                '}';
    }
}
