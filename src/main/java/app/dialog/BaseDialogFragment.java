/*
 * Keeps a weak reference to the context the fragment attaches to and passes it to the subclass's
 * createDialog when the dialog is built.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

public abstract class BaseDialogFragment<T> extends DialogFragment {
    protected WeakReference activityRef;

    protected abstract AlertDialog createDialog(WeakReference<T> activityRef);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(activityRef);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateDialog, so the reference is set by then; being a raw type,
        // it is not checked against T here.
        this.activityRef = new WeakReference(context);
    }
}
