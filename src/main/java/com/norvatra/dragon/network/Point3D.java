/*
 * Holds three doubles as Gson reads and writes them under the keys x, y and z. Being Serializable,
 * it can also travel inside other serialized objects.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A 3-D vector (calibration rotation/translation, raw IMU axes), written as {x, y, z}.
 */
public class Point3D implements Serializable {

    /**
     * A missing key leaves the double at 0.0.
     */
    @SerializedName("x") @Expose
    private double x;

    @SerializedName("y") @Expose
    private double y;

    @SerializedName("z") @Expose
    private double z;

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
