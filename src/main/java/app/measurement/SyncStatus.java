package app.measurement;

/**
 * The stored angles and distance of one capture, as the measurement maths reads them: bearing,
 * yaw (relative bearing), pitch and laser distance, returned by the getters in that order.
 */
public class SyncStatus {
    private final double bearing;
    private final double yaw;
    private final double pitch;
    private final double distance;

    /**
     * Stored in argument order. getEasting returns the bearing, getAccuracy the yaw, getElevation
     * the pitch and getNorthing the distance.
     */
    public SyncStatus(double bearing, double yaw, double pitch, double distance) {
        this.bearing = bearing;
        this.yaw = yaw;
        this.pitch = pitch;
        this.distance = distance;
    }

    public double getEasting() {
        return bearing;
    }

    public double getAccuracy() {
        return yaw;
    }

    public double getElevation() {
        return pitch;
    }

    public double getNorthing() {
        return distance;
    }
}
