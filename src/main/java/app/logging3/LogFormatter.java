package app.logging3;

/**
 * The entry type is chosen by newEntry and cast back by addField and format, so an entry must only
 * be passed to the formatter that created it.
 */
public interface LogFormatter {
    /**
     * Create a new entry for the log starting from level, tag, and message
     * @return An initial entry that can be added
     */
    Object newEntry(int level, String tag, String message);

    /**
     * Add an entry from a logging call
     * @param entry Entry to add to
     * @param key As key
     * @param value Add a value [?Object]
     * @return true to keep adding entries
     */
    boolean addField(Object entry, Object key, Object value);

    /**
     * Format entry as a string
     * @param entry The entry object to format
     * @return Object to log as a string
     */
    String format(Object entry);
}
