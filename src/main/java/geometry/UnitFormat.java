/*
 * Formats angles for display and converts between meters and feet-and-inches, using the exact
 * 0.0254 m per inch; all formatting uses Locale.US, so decimal points stay dots.
 */
package geometry;

import java.util.Locale;

public abstract class UnitFormat {
    public static String formatDegrees(double radians) {
        // Double modulo keeps the sign of the dividend, so adding 2π and taking the modulo again
        // maps any angle into [0, 2π); for example, -π/2 becomes 3π/2, printed as 270.00°.
        double degrees = ((radians % (2 * Math.PI)) + 2 * Math.PI) % (2 * Math.PI);
        degrees = Math.toDegrees(degrees);
        degrees = degrees % 360.0;
        return String.format(Locale.US, "%.02f°", degrees);
    }

    public static String formatWholeDegrees(double angle) {
        // Anything above 359 rounds up to 360 or more, so 359.2 prints as 0° while 359.0 prints as
        // 359°; negative angles are printed as given.
        if (Math.ceil(angle) > 359.0) {
            return "0°";
        }

        return String.format(Locale.US, "%.0f°", angle);
    }

    public static String formatNumber(Double d) {
        if (d == null) {
            return "";
        }

        // Whole values drop the trailing .0: 3.0 gives "3", 2.5 gives "2.5".
        if (d % 1 == 0)
            return String.valueOf(d.longValue());
        else
            return String.valueOf(d);
    }

    public static double toMeters(int feet, double inches) {
        return feet * (12 * 0.0254) + inches * 0.0254;
    }

    /**
     * Converts meters into feet and inches, with the inches rounded to two decimal places.
     *
     * @param meters length in meters
     * @return FeetInches
     */
    public static FeetInches toFeetInches(double meters) {
        return toFeetInchesPrecision(meters, 2);
    }

    private static FeetInches toFeetInchesPrecision(double meters, int digits) {
        int pow = (int) Math.pow(10, digits);
        double totalInches = meters / 0.0254;
        int feet = (int) (totalInches / 12.0);
        double inches = Math.round((totalInches % 12.0) * pow) / (double) pow;

        // Rounding can reach a full foot: 0.6095 m is 23.996 in, so feet is 1 and the remainder
        // 11.996 rounds to 12.00, which is carried over to give 2 ft 0 in.
        if (Math.abs(inches) >= 12.0) {
            inches = 0.0;
            if (meters < 0.0) {
                feet--;
            } else {
                feet++;
            }
        }

        // Truncation and % both keep the sign, so -0.5 m gives -1 ft with 7.69 in after abs; below
        // one foot the inches stay negative, e.g. -3.94.
        if (feet != 0) {
            inches = Math.abs(inches);
        }

        return new FeetInches(feet, inches);
    }

    public static FeetInches toFeetInchesWhole(double meters) {
        return toFeetInchesPrecision(meters, 0);
    }


    public static String formatPitch(double pitch) {
        pitch = Math.toDegrees(pitch) % 90.0;
        return String.format(Locale.US, "%.02f°", pitch);
    }

    public static String formatRadians(double angle) {
        return formatWholeDegrees(Math.toDegrees(angle));
    }

    public static class FeetInches {
        FeetInches(int feet, double inches) {
            this.feet = feet;
            this.inches = inches;
        }

        public final int feet;
        public final double inches;
    }
}
