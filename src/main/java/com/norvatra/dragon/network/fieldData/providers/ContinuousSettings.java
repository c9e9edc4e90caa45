/*
 * Describes a continuous-capture trigger given either as a distance or as a number of seconds.
 * Each factory sets one field and leaves the other null, and isDistance and isTime report which
 * one is present.
 */
package com.norvatra.dragon.network.fieldData.providers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class ContinuousSettings implements Serializable {

    @Expose
    @SerializedName("distance")
    private Double distance;

    @Expose
    @SerializedName("seconds")
    private Integer seconds;

    /**
     * Private, so code creates instances only through the factories; Gson fills the fields
     * directly, so a parsed instance can have both fields set or neither.
     */
    private ContinuousSettings(Double distance, Integer seconds) {
        this.distance = distance;
        this.seconds = seconds;
    }

    public static ContinuousSettings ofDistance(double distance) {
        return new ContinuousSettings(distance, null);
    }

    public static ContinuousSettings ofSeconds(int seconds) {
        return new ContinuousSettings(null, seconds);
    }

    public boolean isDistance() {
        return distance != null;
    }

    public boolean isTime() {
        return seconds != null;
    }

    public Double getDistance() {
        return distance;
    }

    public Integer getSeconds() {
        return seconds;
    }

    @Override
    public boolean equals(Object o) {
        boolean same = false;
        if (o instanceof ContinuousSettings) {
            ContinuousSettings that = (ContinuousSettings) o;
            if (Objects.equals(this.distance, that.distance)
                    && Objects.equals(this.seconds, that.seconds)) {
                same = true;
            }
        }
        return same;
    }

}
