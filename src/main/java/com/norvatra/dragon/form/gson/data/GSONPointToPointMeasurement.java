/*
 * Derives the distance, bearing, pitch, horizontal and vertical distance from one aimed point to
 * another, given a bearing, relative bearing, pitch and laser distance for each. fromRawValues
 * reconciles the two absolute bearings with the relative bearings, turns both shots into vectors,
 * subtracts them and converts the difference back to spherical form; fromTrueSizes feeds it two
 * GSONTrueSize captures. Placement is an optional label set afterwards or by the six-argument
 * constructor.
 */
package com.norvatra.dragon.form.gson.data;

import geometry.Vector3;

import java.io.Serializable;

public class GSONPointToPointMeasurement implements Serializable {

    private double bearing;
    private double distance;
    private double horizontalDistance;
    private double pitch;
    private final double verticalDistance;

    private String placement;

    public GSONPointToPointMeasurement(double distance, double bearing, double pitch, double horizontalDistance, double verticalDistance) {
        this.bearing = bearing;
        this.pitch = pitch;
        this.distance = distance;
        this.horizontalDistance = horizontalDistance;
        this.verticalDistance = verticalDistance;
    }

    /**
     * Returns the signed angle between the vectors formed by 2 bearings
     *
     * @param a
     * @param b
     * @return
     */
    private static double angleBetweenBearings(double a, double b) {
        // Bearings become unit vectors in the x-y plane, with x from the sine and y from the
        // cosine.
        Vector3 vA = new Vector3(Math.sin(a), Math.cos(a), 0);
        Vector3 vB = new Vector3(Math.sin(b), Math.cos(b), 0);
        Vector3 zRef = new Vector3(0, 0, 1);
        // Clamping the dot product to [-1, 1] keeps rounding error from sending acos to NaN.
        double angle = Math.acos(Math.max(-1.0, Math.min(1.0, vA.dot(vB))));
        // the sign depends on the direction of the cross product along z.
        double sign = zRef.dot(vA.cross(vB));
        // The angle is positive when b is reached from a by increasing bearing: a = 0, b = π/2
        // gives dot 0, angle π/2 and a cross product z of -1, so the result is +π/2.
        angle = (sign < 0) ? angle : -angle;
        return angle;
    }

    /**
     * Builds the measurement between two captured points.
     *
     * @param bA  in radians
     * @param rbA in radians
     * @param pA
     * @param dA
     * @param bB
     * @param rbB
     * @param pB
     * @param dB
     * @return the measurement from the first point to the second one.
     */
    public static GSONPointToPointMeasurement fromRawValues(double bA, double rbA, double pA, double dA, double bB, double rbB, double pB, double dB, boolean wireMode) {
        // apply laser correction
        if (wireMode) {
            // Wire mode lengthens both shots by the same constant before any geometry;
            // fromTrueSizes passes false.
            dA += 0.0735;
            dB += 0.0735;
        }

        double[] corrBearings = getCorrectedBearings(bA, bB, rbA, rbB);

        Vector3 polarA = Vector3.fromSpherical(dA, corrBearings[0], pA);
        Vector3 polarB = Vector3.fromSpherical(dB, corrBearings[1], pB);
        Vector3 pointTwoA = polarB.subtract(polarA);
        Vector3 sphericalB = Vector3.toSpherical(pointTwoA);

        // Horizontal distance is the x-y length of the A-to-B difference; vertical distance is its
        // signed z component.
        double horizontalDistance = Math.sqrt(pointTwoA.getX() * pointTwoA.getX() + pointTwoA.getY() * pointTwoA.getY());

        // The spherical result is read as distance, bearing and pitch in x, y, z order, matching
        // the constructor.
        return new GSONPointToPointMeasurement(sphericalB.getX(), sphericalB.getY(), sphericalB.getZ(), horizontalDistance, pointTwoA.getZ());
    }

    /**
     * Generates a convenience Point to Point measurement instance from 2 prev captures
     *
     * @param capA
     * @param capB
     * @return
     */
    public static GSONPointToPointMeasurement fromTrueSizes(GSONTrueSize capA, GSONTrueSize capB) {
        return fromRawValues(
                capA.getBearingRadians(),
                capA.getRelativeBearingRadians(),
                capA.getPitchRadians(),
                capA.getLaserDistanceMeters(),
                capB.getBearingRadians(),
                capB.getRelativeBearingRadians(),
                capB.getPitchRadians(),
                capB.getLaserDistanceMeters(),
                false);
    }

    private static double[] getCorrectedBearings(double bA, double bB, double rbA, double rbB) {
        // bC estimates B's bearing from A's absolute bearing plus the turn between the relative
        // bearings, and halfBC is half its gap to the measured bB. Both bearings move by halfBC:
        // bA 0, rbA 0, rbB π/2 and bB π/2 + 0.1 give bC π/2, halfBC 0.05 and results 0.05 and π/2
        // + 0.05, keeping the relative turn of π/2.
        double bC = mod360(bA + angleBetweenBearings(rbA, rbB));
        double halfBC = angleBetweenBearings(bC, bB) / 2;

        double[] ret = {mod360(bA + halfBC), mod360(bC + halfBC)};
        return ret;
    }

    private static double mod360(double n) {
        // Wraps a radian angle into [0, 2π) for inputs above -2π; -0.1 becomes 2π - 0.1.
        return (n + 2 * Math.PI) % (2 * Math.PI);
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

    public String getPlacement() {
        return this.placement;
    }

    public double getVerticalDistance() {
        return verticalDistance;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public String toString() {
        return "GSONPointToPointMeasurement{" +
                "verticalDistance=" + verticalDistance +
                ", distance=" + distance +
                ", bearing=" + bearing +
                ", pitch=" + pitch +
                ", horizontalDistance=" + horizontalDistance +
                ", placement=" + placement +
                '}';
    }

    public GSONPointToPointMeasurement(double distance, double bearing, double pitch, double horizontalDistance, double verticalDistance, String locationId) {
        this.bearing = bearing;
        this.pitch = pitch;
        this.distance = distance;
        this.horizontalDistance = horizontalDistance;
        this.verticalDistance = verticalDistance;
        // The location id is stored as the placement.
        this.setPlacement(locationId);
    }
}
