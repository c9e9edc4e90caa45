package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.norvatra.dragon.R;

/**
 * Asks before deleting the selected items. A yes goes back as RESULT_OK to the target fragment,
 * or to the hosting activity when it is a CollectionsListener, which then checks the selection.
 */
public class DeleteConfirmationDialog extends DialogFragment {

    /**
     * Subclasses override this to ask a different question in the same dialog.
     */
    protected int getMessageResId() {
        return R.string.confirm_delete;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(getMessageResId())
                .setPositiveButton(R.string.delete, (dialog, which) -> onConfirmed())
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }

    /**
     * A target fragment wins over the activity. With neither, a yes does nothing.
     */
    private void onConfirmed() {
        Fragment target = getTargetFragment();
        if (target != null) {
            // No data intent is sent; the request code alone tells the target which question was
            // answered.
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        } else if (getActivity() instanceof CollectionsListener) {
            notifyListener((CollectionsListener) getActivity());
        }
    }

    /**
     * The hook that lets the warning dialog report onDeleteConfirmed instead.
     */
    protected void notifyListener(CollectionsListener listener) {
        listener.onDeleteRequested();
    }
}
