package app.dialog;

import com.norvatra.dragon.R;

/**
 * The second question before a delete: some selected items hold measurements that were never
 * uploaded and would be lost.
 */
public class AssetDeleteWarningDialog extends DeleteConfirmationDialog {

    /**
     * Only the message and the listener call differ; the yes and no buttons are shared.
     */
    @Override
    protected int getMessageResId() {
        return R.string.delete_not_uploaded_warning;
    }

    /**
     * A target fragment still gets only RESULT_OK with its own request code; this reaches activity
     * listeners only.
     */
    @Override
    protected void notifyListener(CollectionsListener listener) {
        listener.onDeleteConfirmed();
    }
}
