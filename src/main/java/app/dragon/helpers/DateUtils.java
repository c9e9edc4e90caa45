/*
 * Converts between Date or Calendar values and text in a few fixed date patterns. ISO8601 output
 * is written in UTC through Gson's helper. The other methods use the device's default time zone
 * and US-locale formatters. reformatDate chains parseCalendar into a formatter for any pattern the
 * caller supplies, so the input must be in one of the two shapes parseCalendar accepts.
 */
package app.dragon.helpers;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils {

    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");


    /**
     * Each call builds a new formatter because SimpleDateFormat is not thread-safe. Locale.US
     * keeps digits and month names in a fixed form whatever the device language is.
     */
    private static SimpleDateFormat createFormat(String format) {
        return new SimpleDateFormat(format, Locale.US);
    }

    /**
     * Formats a Date into a date/time string in ISO8601 format, in UTC.
     *
     * @param includeColons whether the colons are kept in the result
     * @param includeMilliseconds whether milliseconds are included
     */
    public static String formatIso8601(Date date, boolean includeColons, boolean includeMilliseconds) {
        String formattedDate = ISO8601Utils.format(date, includeMilliseconds, UTC);
        // Every colon is removed when includeColons is false, including any in the time zone
        // offset, so a time shaped "HH:mm:ss" becomes "HHmmss".
        return includeColons ? formattedDate : formattedDate.replace(":", "");
    }

    public static String today() {
        return createFormat("yyyy-MM-dd").format(System.currentTimeMillis());
    }

    public static String formatCalendarDate(Calendar calendar) {
        return createFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Throws IllegalArgumentException carrying the parse message when the text does not match the
     * chosen pattern.
     */
    public static Calendar parseCalendar(String inputDate) {

        try {
            // A ten-character input is read as a date only. Anything else must have milliseconds
            // and a numeric zone offset.
            String dateFormat = inputDate.length() == 10 ? "yyyy-MM-dd" : "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

            Calendar returnCal = Calendar.getInstance();
            // Replaces every "Z" with "+0000" so that a trailing UTC marker matches the numeric
            // zone pattern.
            Date d = createFormat(dateFormat).parse(inputDate.replace("Z", "+0000"));
            returnCal.setTime(d);
            return returnCal;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public static String reformatDate(String inputDate, String formatTo) {
        SimpleDateFormat dt = createFormat(formatTo);
        return dt.format(parseCalendar(inputDate).getTime());
    }
}
