/*
 * Derives two focal lengths from field-of-view angles given in degrees and from sensor dimensions,
 * using f = (size / 2) / tan(angle / 2) and pairing the larger angle with the larger sensor side.
 */
package app.optics;

import androidx.annotation.NonNull;

public class CalculatedFocalLength implements FocalLength {
    private final double largestFocalLength;
    private final double shortestFocalLength;

    public CalculatedFocalLength(
            double angleX,
            double angleY,
            double sensorWidth,
            double sensorHeight
    ) {
        final double largestSensor = Math.max(sensorHeight, sensorWidth);
        final double shortestSensor = Math.min(sensorHeight, sensorWidth);
        final double largestAngle = Math.toRadians(Math.max(angleX, angleY));
        final double shortestAngle = Math.toRadians(Math.min(angleX, angleY));

        // E.g. a side of 36 at 90 degrees gives 18 / tan(45°) = 18; the result is in the sensor's
        // units.
        largestFocalLength = (largestSensor / 2) / Math.tan(largestAngle / 2);
        shortestFocalLength = (shortestSensor / 2) / Math.tan(shortestAngle / 2);
    }

    @NonNull
    @Override
    public String toString() {
        return "CalculatedIkeFocalLength{" +
                "largest=" + largestFocalLength +
                ", shortest=" + shortestFocalLength +
                '}';
    }
}
