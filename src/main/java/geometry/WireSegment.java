/*
 * Models a sighting to a wire given by distance, azimuth and pitch. It answers tolerance-based
 * questions about other angles: whether a bearing or pitch matches, how far sideways a bearing
 * points, and what slant length and relative error a new pitch implies when the horizontal reach
 * stays fixed. Tolerances default to 1e-8, and setters that reject negative values can change
 * them.
 */
package geometry;

import app.dragon.helpers.AngleUtils;

import java.util.Locale;

public class WireSegment {
    private final Vector3 wirePoint;
    private final double distance;
    private final double pitchAngle;
    private final double azimuth;
    private final Vector3 unitDirection;
    private final double cosPitch;
    private double pitchTolerance = 1E-8;
    private double bearingTolerance = 1E-8;
    private double distanceTolerance = 1E-8;

    public WireSegment(double distance, double azimuth, double pitchAngle) {
        // Field initialisers run before this body, so this check always uses the default pitch
        // tolerance of 1e-8 as the minimum distance.
        if (distance < pitchTolerance) {
            throw new IllegalArgumentException(
                String.format(Locale.US, "Distance to wire should be a positive number larger than %.1e",
                pitchTolerance)
            );
        }

        this.distance = distance;
        this.pitchAngle = pitchAngle;
        this.azimuth = azimuth;
        this.cosPitch = Math.cos(pitchAngle);

        wirePoint = Vector3.fromSpherical(distance, azimuth, pitchAngle);
        // Horizontal unit vector along the azimuth, with pitch forced to zero; lateralOffset
        // crosses bearings against it.
        unitDirection = Vector3.fromSpherical(1.0, azimuth, 0.0);
    }

    public boolean isBearingMatch(double b) {
        return AngleUtils.angularDistance(azimuth, b) < bearingTolerance;
    }

    public boolean isDistanceMatch(double a, double b) {
        return Math.abs(a - b) < distanceTolerance;
    }

    public boolean isPitchMatch(double a) {
        return Math.abs(pitchAngle - a) < pitchTolerance;
    }

    public double lateralOffset(double bearing) {
        if (isBearingMatch(bearing)) {
            return 0.0;
        }

        Vector3 b = Vector3.fromSpherical(1.0, bearing, 0.0);
        // The z of b × u equals sin(bearing − azimuth); with azimuth 0 and bearing π/2 the result
        // is 1, and with bearing −π/2 it is −1.
        return b.crossZ(unitDirection);
    }

    public double relativeError(double pitch, double measuredDistance) {
        if (isPitchMatch(pitch)) {
            // −1 marks a pitch equal to the recorded one, for which no error is computed.
            return -1.0;
        }

        double expectedDistance = effectiveLength(pitch);
        if (isDistanceMatch(expectedDistance, measuredDistance)) {
            return 0.0;
        }

        // For example, expected 20 and measured 18 give (20 − 18) / 20 = 0.1; a measurement above
        // the expected value gives a negative error.
        return (expectedDistance - measuredDistance ) / expectedDistance;
    }

    public double effectiveLength(double pitch) {
        if (isPitchMatch(pitch)) {
            return distance;
        }

        // Holds the horizontal reach distance·cos(pitchAngle) fixed: distance 10 at pitch 0 with a
        // new pitch of π/3 gives 10 / 0.5 = 20.
        return (distance * cosPitch / Math.cos(pitch));
    }

    private double checkTolerance(double t, String what) {
        if (t < 0.0) {
            throw new IllegalArgumentException(String.format("Illegal %s tolerance %f" +
                " Tolerance must be zero or greater", what, t));
        }

        return t;
    }

    public void setBearingTolerance(double bearingTolerance) {
        this.bearingTolerance = checkTolerance(bearingTolerance, "bearing");
    }

    public void setDistanceTolerance(double distanceTolerance) {
        this.distanceTolerance = checkTolerance(distanceTolerance, "distance");
    }

    public void setPitchTolerance(double pitchTolerance) {
        this.pitchTolerance = checkTolerance(pitchTolerance, "pitch");
    }
}
