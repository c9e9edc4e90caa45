/*
 * Rate-limits reporting of laser error statuses. A new non-OK status is remembered and a check is
 * scheduled five seconds later, and repeats of the same status raise a counter. At each check the
 * error is logged and recorded only if at least three repeats arrived since the last check;
 * otherwise the state is cleared and polling stops. An OK status, or any change of status, clears
 * everything first.
 */
package sensors;

import android.os.Handler;

import app.logging3.LogSink;
import app.measurement.MeasurementStatus;

import com.norvatra.dragon.exceptions.LaserExtendedErrorException;
import com.norvatra.dragon.exceptions.LaserUnexpectedBootException;

public class LaserErrorMonitor {
    private final Handler handler;
    private final LogSink reporter;
    private MeasurementStatus lastError = null;
    private boolean pending = false;
    private int errorCount = 0;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            String message = String.format("Laser error code %s", lastError);
            LaserExtendedErrorException ex = new LaserExtendedErrorException(message);
            LaserErrorMonitor.this.reportError(ex);
            if (pending) {
                // Rescheduled only while pending stays true; reset in reportError sets it false,
                // which ends polling.
                handler.postDelayed(this, 5000);
            }
        }
    };

    public LaserErrorMonitor(Handler handler, LogSink reporter) {
        this.handler = handler;
        this.reporter = reporter;
    }

    private void reset() {
        pending = false;
        // Removes every callback and message queued on this handler, not only pollTask.
        this.handler.removeCallbacksAndMessages(null);
        lastError = null;
        errorCount = 0;
        reporter.logMessage("LASER_ERROR_TYPE", "No Error");
    }

    private void reportError(Exception exception) {
        if (errorCount >= 3) {
            reporter.logMessage("LASER_ERROR_TYPE", String.valueOf(lastError));
            reporter.recordException(exception);
            errorCount = 0;
        } else {
            reset();
        }
    }

    public void onLaserStatus(MeasurementStatus measurementStatus) {
        if (lastError != measurementStatus) {
            reset();
            if (measurementStatus == MeasurementStatus.MEASUREMENT_OK) {
                return;
            } else {
                lastError = measurementStatus;
            }
        } else {
            errorCount++;
        }
        if (!pending) {
            // postDelayed returns false when the message could not be queued, leaving pending
            // false so the next status tries again.
            pending = handler.postDelayed(pollTask, 5000);
        }
    }

    public void reportBootError() {
        reporter.recordException(new LaserUnexpectedBootException());
    }

    public void reportFirmware(String firmware) {
        reporter.logMessage("LASER_FIRMWARE", firmware);
    }
}
