package app.logging3;

/**
 * A default log message formatter that creates a log entry as a single string.
 */
public class DefaultLogTag implements LogFormatter {

    /**
     * Append throwable to the logged message as a new line
     * @return true = continue logging
     */
    private boolean appendThrowable(StringBuilder log, Throwable t) {
        // A null message is appended as "null". The stack trace text that follows begins with the
        // throwable's own class and message line.
        log.append(' ')
                .append(t.getMessage())
                .append('\n')
                .append(LogMessageFormatter.stackTraceToString(t));
        return true;
    }

    /**
     * Append a Loggable to the log message.
     * A Loggable that is also a Throwable gets its stack trace appended first, then its key/value pairs.
     * @return true = continue logging
     */
    private boolean appendLoggable(StringBuilder log, Loggable o) {
        if (o instanceof Throwable) {
            appendThrowable(log, (Throwable) o);
        }
        // Returns false when a nested key is not a String, which also stops the fields of the
        // outer entry.
        return LogMessageFormatter.addKeyValues(this, log, o);
    }

    // handle the LogFormatter interface being cast up
    @Override
    public String format(Object entry) {
        return build((StringBuilder) entry);
    }

    // handle the LogFormatter interface being cast up
    @Override
    public boolean addField(Object entry, Object key, Object value) {
        return addField((StringBuilder) entry, key, value);
    }

    /**
     * Add a key/value pair to the log. Override this to customize how the final output is generated.
     * @param log The current string
     * @return true to continue adding
     */
    public boolean addField(StringBuilder log, Object key, Object value) {
        // Null values are skipped and logging goes on. A non-String key stops all later fields.
        if (value == null) return true;
        if (!(key instanceof String)) return false;

        String k = (String) key;
        log.append(' ')
                .append(k)
                .append('=');

        // will first try to resolve Loggable and toLogObject (recursively)
        if (value instanceof Loggable) {
            // The Loggable's own pairs follow on the same line after "key=". For a Throwable, its
            // message and stack trace come first.
            return appendLoggable(log, (Loggable) value);
        }

        // try to convert to a stack trace
        if (value instanceof Throwable) {
            return appendThrowable(log, (Throwable) value);
        }

        // if all else fails, just use toString()
        String valueAsString = String.valueOf(value).replace("\"", "\\\"");

        // wrap string in double quotes
        if (valueAsString.indexOf(' ') != -1) {
            log.append('"').append(valueAsString).append('"');
        } else {
            log.append(valueAsString);
        }
        return true;
    }

    /**
     * Turn a StringBuilder into a string.
     */
    public String build(StringBuilder log) {
        return log.toString();
    }

    // handle the LogFormatter interface being cast up
    @Override
    public StringBuilder newEntry(int level, String tag, String message) {
            // Level and tag are not written; the entry starts with the message alone.
            StringBuilder entry = new StringBuilder();
            return entry.append(message);
    }

}
