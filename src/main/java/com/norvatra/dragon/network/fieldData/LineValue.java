/*
 * Holds a named line type and its ordered points, serialized by Gson, and measures the path
 * through those points.
 */
package com.norvatra.dragon.network.fieldData;

import app.measurement.GeoMath;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class LineValue implements Serializable {

    @Expose
    @SerializedName("lineType")
    private String lineType;
    @Expose
    @SerializedName("points")
    private List<GSONLinePoint> points;

    public LineValue(String lineType, List<GSONLinePoint> points) {
        this.lineType = lineType;
        this.points = points;
    }

    /**
     * Sums GeoMath.geodesicDistance over each consecutive pair, so three points give two segments;
     * a null list or fewer than two points gives 0.0. Points without an altitude are measured at
     * height 0.0 through asLocation.
     */
    public static double lengthMeters(List<GSONLinePoint> points) {
        if (points == null) {
            return 0.0;
        }

        double totalLength = 0.0;
        for (int i = 1; i < points.size(); i++) {
            totalLength += GeoMath.geodesicDistance(
                    points.get(i - 1).asLocation(), points.get(i).asLocation());
        }
        return totalLength;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof LineValue)) {
            return false;
        }
        final LineValue otherLineValue = (LineValue) other;
        return Objects.equals(this.lineType, otherLineValue.lineType) &&
                Objects.equals(this.points, otherLineValue.points);
    }

    public String getLineType() {
        return lineType;
    }

    /**
     * A null list counts as 0 points.
     */
    public int getPointCount() {
        if (this.points == null) {
            return 0;
        }
        return this.points.size();
    }

    public List<GSONLinePoint> getPoints() {
        return points;
    }

    /**
     * For example, type fence with 4 points gives "LineType: fence Points: 4".
     */
    @Override
    public String toString() {
        return "LineType: " + lineType + " Points: " + getPointCount();
    }
}
