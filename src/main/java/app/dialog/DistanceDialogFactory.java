/*
 * Builds a non-cancelable storage warning whose wording depends on whether the app can free space
 * itself, and runs an optional close action a single time.
 */
package app.dialog;

import app.dragon.helpers.AppLogger;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.appcompat.app.AlertDialog;

import com.norvatra.dragon.R;

public abstract class DistanceDialogFactory {
    private static final String TAG = "V";

    public static AlertDialog createLowStorageDialog(Context context, final double storageUtilization, boolean autoCanFix, final Runnable onClose) {
        AppLogger.info(TAG, "LowStorageDialog: storageUtilization " + storageUtilization);
        final AtomicBoolean closed = new AtomicBoolean(false);
        // When autoCanFix is false the critical message gets 90 if utilization is at least 90.0
        // and 75 otherwise, so 92.5 gives 90 and 80.0 gives 75; the low-storage message shows no
        // figure.
        AlertDialog dial = new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_notification)
                .setTitle(autoCanFix ? R.string.storage_is_low : R.string.storage_is_critical)
                .setMessage(autoCanFix ? context.getString(R.string.storage_is_low_message) :
                                String.format(context.getString(R.string.storage_is_critical_message), storageUtilization >= 90.0 ? 90 : 75))
                .setPositiveButton("Ok", (dialog, which) -> {
                    AppLogger.info(TAG, "StorageLowDialog", "Action", "Dismissed");
                    // onClose is optional; a null value is checked before every run, and it runs only once.
                    if (onClose != null && closed.compareAndSet(false, true))
                        onClose.run();
                })
                .setCancelable(false).create();
        // Tapping Ok also dismisses the dialog, so both handlers fire; the shared flag lets
        // whichever runs first do the work.
        dial.setOnDismissListener(dialog -> {
            if (onClose != null && closed.compareAndSet(false, true))
                onClose.run();
        });
        return dial;
    }
}
