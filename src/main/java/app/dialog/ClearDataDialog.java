/*
 * Asks the user to type a fixed confirmation word before data is cleared and reports the outcome
 * to the host through PasswordListener. onAttach stores the host, and the two buttons in the
 * inflated layout call back through that weak reference and close the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;

import com.norvatra.dragon.R;

import java.lang.ref.WeakReference;

public class ClearDataDialog extends DialogFragment {
    protected WeakReference activityRef;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        // The buttons live in the custom layout, not in AlertDialog's button slots, so each
        // handler has to dismiss the dialog itself.
        View body = LayoutInflater.from(activity).inflate(R.layout.clear_data_dialog, null);

        TextInputEditText passwordInput =
                (TextInputEditText) body.findViewById(R.id.password_input);
        
        final Button confirmButton = (Button) body.findViewById(R.id.confirm_button);
        final Button cancelButton = (Button) body.findViewById(R.id.cancel_button);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(body)
                .setCancelable(false).create();

        confirmButton.setOnClickListener(v -> {
            // Input is trimmed and compared ignoring case; a mismatch keeps the dialog open with
            // an error on the field.
            String enteredText = passwordInput.getText().toString().trim();
            if (enteredText.equalsIgnoreCase("EXAMPLECO")) {
                // If the host is no longer reachable the callback is skipped, but the dialog still
                // closes.
                PasswordListener listener = (PasswordListener) activityRef.get();
                if (listener != null) {
                    listener.onPasswordConfirmed();
                }
                alertDialog.dismiss();
            } else {
                passwordInput.setError("Please type 'EXAMPLECO' to confirm");
            }
        });

        cancelButton.setOnClickListener(v -> {
            PasswordListener listener = (PasswordListener) activityRef.get();
            if (listener != null) {
                listener.onPasswordCancelled();
            }
            alertDialog.dismiss();
        });

        return alertDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement PasswordListener fails here with ClassCastException.
        this.activityRef = new WeakReference((PasswordListener) context);
    }

    public interface PasswordListener {
        public void onPasswordConfirmed();
        public void onPasswordCancelled();
    }
}
