package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.norvatra.dragon.R;

/**
 * The dialog the capture screen shows when a capture starts: hold still until it is saved.
 */
public abstract class RecordingDialogFactory {

    /**
     * Only builds the dialog; the caller shows it. A null button listener just closes it.
     */
    public static AlertDialog create(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.capture_recording_title)
                .setMessage(R.string.capture_recording_message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
