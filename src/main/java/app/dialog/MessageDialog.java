/*
 * Displays a title and message with a single OK button, built from fields that newInstance sets
 * through the setters.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.norvatra.dragon.R;

public class MessageDialog extends DialogFragment {
    private String message;
    private String title;

    /**
     * The title and message live in plain fields, set before the fragment is shown,
     * and are kept in the saved instance state when the fragment is recreated.
     */
    public static MessageDialog newInstance(String title, String message) {
        MessageDialog f = new MessageDialog();
        f.setTitle(title);
        f.setMessage(message);
        return f;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("message", message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated fragment is built without newInstance, so its fields start null and are
        // refilled here from onSaveInstanceState before the dialog is built.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
        }
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog1, which) -> dialog1.dismiss()).create();
        // Touching outside leaves the dialog open; the OK button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
