/*
 * Formats a calendar's year plus a month fraction as text with four decimals.
 */
package app.dragon.helpers;

import java.util.Calendar;
import java.util.Locale;

public abstract class DecimalYear {
    public static String formatDecimalYear(Calendar calendar) {
        // MONTH is zero-based, so January adds 0 and July adds 6/12 = 0.5, and the day is ignored.
        // Locale.US keeps "." as the decimal separator.
        double year = calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) / 12.0);
        return String.format(Locale.US, "%.4f", year);
    }

    public static String currentDecimalYear() {
        return formatDecimalYear(Calendar.getInstance());
    }
}
