package app.measurement;

public class Bearing {

    private final double bearingRadians;

    /**
     * Arguments go to atan2 as (dy, dx), so dx = 0 and dy = 1 gives 90 degrees; null unboxing
     * throws.
     */
    public Bearing(Double dx, Double dy) {
        bearingRadians = Math.atan2(dy, dx);
    }

    public double getBearingDegrees() {
        // convert bearing radians in between -pi and pi to bearing degrees in
        // between -180 and 180
        return Math.toDegrees(bearingRadians);
    }
}
