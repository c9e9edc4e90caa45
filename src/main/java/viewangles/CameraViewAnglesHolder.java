/*
 * Holds two view angles sorted by size, so argument order does not matter: (45, 60) and (60, 45)
 * both give largest 60 and shortest 45.
 */
package viewangles;

public class CameraViewAnglesHolder implements CameraViewAngles {
    private final double largestAngle;
    private final double shortestAngle;

    public CameraViewAnglesHolder(double angleA, double angleB) {
        this.largestAngle = Math.max(angleA, angleB);
        this.shortestAngle = Math.min(angleA, angleB);
    }

    @Override
    public double getLargestAngle() {
        return largestAngle;
    }

    @Override
    public double getShortestAngle() {
        return shortestAngle;
    }
}
