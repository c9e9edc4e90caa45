/*
 * Builds the non-cancelable alert shown when free space could not be checked, logging when it is
 * created and when Ok is tapped.
 */
package app.dialog;

import app.dragon.helpers.AppLogger;

import android.app.AlertDialog;
import android.content.Context;

import com.norvatra.dragon.R;

public abstract class MessageDialogFactory {
    private static final String TAG = "D";

    public static AlertDialog createFailureToCheckSpaceDialog(final Context ctx) {
        // The Shown entry is written at creation, before the caller actually shows the dialog.
        AppLogger.info(TAG, "FailureToCheckSpaceDialog", "Action",
                "Shown");
        return new AlertDialog.Builder(ctx)
                .setIcon(R.drawable.ic_error_red_48dp)
                .setTitle(R.string.failure_to_check_space)
                .setMessage(R.string.failure_to_check_space_explanation)
                .setPositiveButton("Ok", (dialog, which) -> AppLogger.info(TAG, "FailureToCheckSpaceDialog", "Action",
                            "Dismissed"))
                .setCancelable(false).create();

    }
}
