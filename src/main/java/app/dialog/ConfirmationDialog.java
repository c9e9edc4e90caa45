/*
 * Builds a non-cancelable yes/no dialog whose title names the item in question and sends the
 * answer to a MainView.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.norvatra.dragon.R;

public class ConfirmationDialog {

    private MainView listener;
    private String message;

    public ConfirmationDialog(MainView mainView, String message) {
        this.listener = mainView;
        this.message = message;
    }

    /**
     * A null message picks the default title; otherwise the message is formatted into the
     * confirm_message string.
     */
    private String getMessage(Context ctx) {
        if (message == null)
            return ctx.getString(R.string.confirm_message_default);
        else
            return ctx.getString(R.string.confirm_message, message);
    }

    public AlertDialog createDialog(Context ctx) {
        // The yes label sits in the negative slot and calls onConfirm, while the no label sits in
        // the positive slot and calls onDecline; a null listener makes both buttons only close the
        // dialog.
        return new AlertDialog.Builder(ctx)
                .setTitle(getMessage(ctx))
                .setMessage(R.string.cancellation_warning)
                .setNegativeButton(R.string.yes,
                        (DialogInterface dialog, int which) -> {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                )
                .setPositiveButton(R.string.no,
                        (DialogInterface dialog, int which) -> {
                            if (listener != null) {
                                listener.onDecline();
                            }
                        }
                ).setCancelable(false).create();
    }
}
