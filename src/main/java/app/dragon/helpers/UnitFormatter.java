package app.dragon.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import geometry.UnitFormat;

public abstract class UnitFormatter {
    public static String formatImperialLength(double meters) {
        // 1 ft = 0.3048 m
        final double IMPERIAL_SWITCHOVER_VALUE = 0.30479999999999996;
        final double METERS_TO_INCHES = 39.37007874015748;
        final double METERS_TO_FEET = 3.280839895013124;
        if (meters >= IMPERIAL_SWITCHOVER_VALUE) return String.format(Locale.US, "%.1f ft", meters * METERS_TO_FEET);
        else return String.format(Locale.US, "%.1f in", meters * METERS_TO_INCHES);
    }

    /**
     * Formats the input as a metric distance, in cm below one meter and in m otherwise
     *
     * @param meters amount of distance in meters
     * @return string formatted with units as cm or m (corresponding to metric measurement units)
     */
    public static String formatMetricLength(double meters) {
        return (meters < 1.0 ? String.format(Locale.US, "%.1f cm", meters * 100.0)
                : String.format(Locale.US, "%.1f m", meters));
    }

    /**
     * Formats the input as either a metric or imperial distance; if distance is negative, return N/A as string (check preference settings)
     *
     * @param meters amount of distance in meters
     * @return string formatted with either metric or imperial units
     */
    public static String formatDistance(Context context, double meters) {
        // Negative distances are treated as unknown values.
        if (meters < 0) return "N/A";
        else if (isImperialUnits(context)) return formatImperialLength(meters);
        else return formatMetricLength(meters);
    }

    public static String formatDateWithPreference(Context context, String inputDate){
        return DateUtils.reformatDate(inputDate, getDistanceUnitPreference(context));
    }

    public static String formatFeetInches(double meters) {
        UnitFormat.FeetInches feetInches = UnitFormat.toFeetInchesWhole(meters);
        // For example, 1.8 m shows as 5' 10", and under a foot as inches only, e.g. 7".
        return feetInches.feet != 0 ? String.format(Locale.US, "%d' %02d\"", feetInches.feet, (int) feetInches.inches)
                : String.format(Locale.US, "%d\"", (int) feetInches.inches);
    }

    /**
     * Formats the input in meters with two decimals
     *
     * @param meters amount of distance in meters
     * @return string formatted with units as m
     */
    public static String formatMeters(double meters) {
        return String.format(Locale.US, "%.02fm", meters);
    }

    public static String formatFeetOrMeters(Context context, double meters) {
        if (isImperialUnits(context)) return formatFeetInches(meters);
        else return formatMeters(meters);
    }

    public static String getDistanceUnitPreference(Context context){
        SharedPreferences unitPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The date format key's stored value is the pattern formatDateWithPreference uses.
        String unitKey = context.getString(2131886691);
        return unitPreferences.getString(unitKey, context.getString(2131886248));
    }

    public static boolean isImperialUnits(Context context) {
        String imperialUnits = context.getString(2131886319);
        String defaultUnits = context.getString(2131886791);
        String lengthSetting = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(2131886713),
                            defaultUnits);
        // Any stored value other than the imperial string, compared case-insensitively, means
        // metric.
        return imperialUnits.equalsIgnoreCase(lengthSetting);
    }

    public static String formatLargeDistance(Context context, double meters) {
        if (isImperialUnits(context)) return formatFeetOrMiles(meters);
        else return formatMetersOrKm(meters);
    }

    public static String formatFeetOrMiles(double meters) {
        final double METERS_TO_FEET = 3.280839895013124;
        final double FEET_PER_MILE = 5280;
        double feet = meters * METERS_TO_FEET;
        // For example, 2000 m is about 6561.7 ft, which shows as "1.24 mi".
        if (feet >= FEET_PER_MILE) return String.format(Locale.US, "%.2f mi", feet / FEET_PER_MILE);
        else return String.format(Locale.US, "%.1f ft", feet);
    }

    public static String formatMetersOrKm(double meters) {
        // For example, 999 m shows "999.0 m" and 1500 m shows "1.50 km".
        return meters >= 1000 ? String.format(Locale.US, "%.2f km", meters / 1000)
                : String.format(Locale.US, "%.1f m", meters);
    }
}
