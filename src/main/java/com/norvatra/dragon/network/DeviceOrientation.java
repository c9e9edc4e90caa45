/*
 * Holds one bearing, pitch and roll reading as a read-only value: the constructor sets all three,
 * getters return them, and Gson maps each field to the JSON key of the same name.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceOrientation {

    @Expose
    @SerializedName(value = "bearing")
    private double bearing;

    @Expose
    @SerializedName(value = "pitch")
    private double pitch;

    @Expose
    @SerializedName(value = "roll")
    private double roll;

    public DeviceOrientation(double bearing, double pitch, double roll) {
        this.pitch = pitch;
        this.bearing = bearing;
        this.roll = roll;
    }

    public double getBearing() {
        return bearing;
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }
}
