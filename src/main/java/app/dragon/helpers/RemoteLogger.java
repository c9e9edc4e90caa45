/*
 * Formats log entries and queues them on an asynchronous remote sink. Nothing is sent until init
 * installs the sink, and only levels of 30 and above pass.
 */
package app.dragon.helpers;

import android.content.Context;

import app.logging.AsyncLogger;
import app.logging3.DefaultLogFormatter;
import app.logging3.LogMessageFormatter;

import java.io.File;

import data.NetworkSettingsFactory;

public abstract class RemoteLogger {
    private static final DefaultLogFormatter formatter = new DefaultLogFormatter();

    private static AsyncLogger logSink;

    public static boolean isLoggable(int level) {
        return logSink != null && level >= 30;
    }

    public static void log(int level, String tag, String message, Object[] keyValue) {
        // Entries below level 30, or logged before init, are dropped without being formatted.
        if (isLoggable(level)) {
            String msg = LogMessageFormatter.writeEntry(formatter, level, tag, message, keyValue);
            logSink.enqueue(msg);
        }
    }

    /**
     * Calling again replaces the sink; the log host is the app's log host setting.
     */
    public static void init(Context context, boolean isDebug, File cacheDir) {
        logSink = AsyncLogger.install(NetworkSettingsFactory.INSTANCE.create(context).getLogHost(), cacheDir, isDebug);
    }
}
