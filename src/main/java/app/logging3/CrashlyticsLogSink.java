/*
 * Forwards logging to Firebase Crashlytics: each message becomes a custom key named by its tag, so
 * a repeated tag overwrites the earlier value.
 */
package app.logging3;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsLogSink implements LogSink {
    private final FirebaseCrashlytics crashlytics;

    public CrashlyticsLogSink() {
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    @Override
    public void logMessage(String tag, String message) {
        crashlytics.setCustomKey(tag, message);
    }

    @Override
    public void recordException(Throwable e) {
        crashlytics.recordException(e);
    }
}
