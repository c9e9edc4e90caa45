/*
 * Static angle helpers covering wrapped differences, normalization and eight-point compass names.
 */
package app.dragon.helpers;

public abstract class AngleUtils {
    public static double angularDistance(double alpha, double betta) {
        return Math.abs(signedAngleDifference(alpha, betta));
    }

    // cyclically returns c = b - a, so a + c = b (mod 2pi), -pi <= c <= pi
    public static double signedAngleDifference(double a, double b) {
        // Java's % keeps the sign of b - a, so c starts in (-2π, 2π) and the two checks fold it
        // into [-π, π]. For example, a=0.1 and b=6.2 give c=6.1, then 6.1-2π ≈ -0.18.
        double c = (b - a) % (2 * Math.PI);
        if (c > Math.PI)    c -= 2 * Math.PI;
        if (c < -Math.PI)   c += 2 * Math.PI;
        return c;
    }

    public static double normalizeRadians(double r) {
        return Math.toRadians(normalizeDegrees(Math.toDegrees(r)));
    }

    public static double normalizeDegrees(double d) {
        return (d + 360) % 360;
    }

    public static String toCompassPoint(double degrees) {
        degrees = normalizeDegrees(degrees);

        final String[] azimuths = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // Each point owns a 45-degree sector centred on it. For example, 350 gives round(7.78)=8,
        // and 8 % 8 wraps back to "N".
        int i = (int) Math.round(degrees / 45);
        return azimuths[i % azimuths.length];
    }
}
