/*
 * Immutable vector measurement holding horizontal and vertical distance, bearing, pitch and
 * overall distance, each with its Gson name. Equality compares all five components exactly.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VectorValue implements Serializable {

    @Expose
    @SerializedName("horizontal")
    private final double horizontalDistance;

    @Expose
    @SerializedName("vertical")
    private final double verticalDistance;

    @Expose
    @SerializedName("bearing")
    private final double bearing;

    @Expose
    @SerializedName("pitch")
    private final double pitch;

    @Expose
    @SerializedName("distance")
    private final double distance;

    /**
     * Parameter order puts distance before pitch. Swapping them at a call site still compiles,
     * since all five are doubles.
     */
    public VectorValue(double horizontalDistance, double verticalDistance, double bearing, double distance, double pitch) {

        this.horizontalDistance = horizontalDistance;
        this.verticalDistance = verticalDistance;
        this.bearing = bearing;
        this.pitch = pitch;
        this.distance = distance;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also accepts subclasses such as AnchorVectorValue, and their extra fields
        // play no part in the comparison. A null argument gives false.
        if (!(object instanceof VectorValue)) {
            return false;
        }

        VectorValue otherVector = (VectorValue) object;

        // Uses primitive ==, so a NaN component never equals itself, while 0.0 and -0.0 count as
        // equal.
        return this.horizontalDistance == otherVector.horizontalDistance
            && this.verticalDistance == otherVector.verticalDistance
            && this.bearing == otherVector.bearing
            && this.distance == otherVector.distance
            && this.pitch == otherVector.pitch;
    }

    public double getBearing() {
        return bearing;
    }

    public double getDistance() {
        return distance;
    }

    public double getHorizontalDistance() {
        return horizontalDistance;
    }

    public double getPitch() {
        return pitch;
    }

    public double getVerticalDistance() {
        return verticalDistance;
    }

    @Override
    public String toString() {
        // Only bearing, distance and pitch appear; the horizontal and vertical components are left
        // out.
        return "VectorValue{" +
                "bearing=" +  bearing +
                ", distance=" + distance +
                ", pitch=" + pitch +
                '}';
    }
}
