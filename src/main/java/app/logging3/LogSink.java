package app.logging3;

/**
 * An interface for sending logs somewhere, like a crash reporting service (Crashlytics).
 */
public interface LogSink {
    /**
     * Send a log message to a tag/feed
     * @param tag The tag or feed
     * @param message A log message string
     */
    void logMessage(String tag, String message);

    /**
     * Send an exception or error to the crash reporter
     * @param error exception
     */
    void recordException(Throwable error);
}
