package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A 2-D point of a camera calibration (the image centre), written as {x, y}.
 */
public class Point implements Serializable {

    /**
     * Primitive double: a missing x or y in the JSON reads as 0.
     */
    @SerializedName("x") @Expose
    private double x;

    @SerializedName("y") @Expose
    private double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
