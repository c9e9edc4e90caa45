/*
 * Keeps the title, message, progress and max in fields so that values set before the dialog exists
 * are applied in onCreateDialog. Later calls update both the fields and the live ProgressDialog,
 * when getDialog returns one. updateProgress copies a ProgressEvent's progress and max and
 * rebuilds the message while attached to a context. A max of 0 means indeterminate, with no counts
 * shown.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.text.NumberFormat;

import app.progress.ProgressEvent;

/**
 * A horizontal progress dialog for uploads, downloads and migrations; the title, message and
 * progress may be set before or after it shows.
 */
public class UploadProgressDialog extends DialogFragment {
    private String title;
    private String message;
    private int progress;
    private int max;

    public UploadProgressDialog() {
        // Set in the constructor, so back presses and outside taps never close it.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Max starts at 0, so the bar is indeterminate until an event supplies a maximum.
        dialog.setIndeterminate(max == 0);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setMax(max);
        dialog.setProgress(progress);
        showCounts(dialog);
        return dialog;
    }

    /**
     * The count and percentage (the platform's own formats) show only once there is a maximum.
     */
    private void showCounts(ProgressDialog dialog) {
        // With progress 3 and max 10 this shows "3/10"; null hides the count.
        dialog.setProgressNumberFormat(max == 0 ? null : "%1d/%2d");
        dialog.setProgressPercentFormat(max == 0 ? null : NumberFormat.getPercentInstance());
    }

    private ProgressDialog progressDialog() {
        return (ProgressDialog) getDialog();
    }

    public void setTitle(String title) {
        this.title = title;
        if (progressDialog() != null) {
            progressDialog().setTitle(title);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (progressDialog() != null) {
            progressDialog().setMessage(message);
        }
    }

    public void updateProgress(ProgressEvent event) {
        progress = event.getProgress();
        max = event.getMax();
        // Without a context, the previous message stays.
        if (getContext() != null) {
            message = event.compileMessage(getContext());
        }
        // Null before onCreateDialog or after dismissal; the fields then carry the values into the
        // next onCreateDialog.
        ProgressDialog dialog = progressDialog();
        if (dialog != null) {
            dialog.setIndeterminate(max == 0);
            dialog.setMax(max);
            dialog.setProgress(progress);
            dialog.setMessage(message);
            showCounts(dialog);
        }
    }
}
