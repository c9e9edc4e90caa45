package app.logging3;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class LogMessageFormatter {
    /**
     * Add the key/value pairs of a Loggable to a log entry.
     * @return false if the formatter stopped accepting fields
     */
    public static boolean addKeyValues(LogFormatter formatter, Object entry, Loggable obj) {
        Object[] kv = obj.toLogObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object key = kv[i];
            // An odd-length array drops its trailing key.
            if (i + 1 >= kv.length) break;

            if (!formatter.addField(entry, key, kv[i + 1])) return false;
        }
        return true;
    }

    /**
     * Convert a throwable object to a string, stack trace and all
     */
    public static String stackTraceToString(Throwable th) {
        final StringWriter out = new StringWriter();
        th.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    /**
     * Format a log event into a string
     * Varargs:
     *   - index 0 can be an Error, else
     *   - index 0,1 are a Loggable or key-value
     * @param varargs Additional args appended to the log message
     * @return formatted log entry
     */
    public static String writeEntry(LogFormatter formatter, int priority, String tag, String message, Object ...varargs) {
        // A null message is logged as an empty string.
        Object entry = formatter.newEntry(priority, tag, message == null ? "" : message);

        for (int i = 0; i < varargs.length; i++) {
            // add the first item as the error message if it is one
            Object keyOrObject = varargs[i];
            // A Throwable is only taken as the error at index 0. A Loggable adds its own fields, and
            // every other item is read as a key followed by its value.
            if (i == 0 && keyOrObject instanceof Throwable) {
                formatter.addField(entry,"error", keyOrObject);
                continue;
            }

            if (keyOrObject instanceof Loggable) {
                if (!addKeyValues(formatter, entry, (Loggable) keyOrObject)) {
                    break;
                }
                continue;
            }

            // add the key and its value
            i++;
            // A trailing key with no value is dropped.
            if (i >= varargs.length) break;

            // Stops at the first key the formatter rejects, such as one that is not a String.
            if (!formatter.addField(entry, keyOrObject, varargs[i])) {
                break;
            }
        }

        return formatter.format(entry);
    }
}
