/*
 * Action mode for edit_action_menu that maps its items onto a ToolbarListener. The second
 * constructor uses a RecyclerListActivity as both the activity and the listener.
 */
package app.ui.binding;

import android.app.Activity;
import android.view.ActionMode;
import android.view.MenuItem;

import com.norvatra.dragon.R;

import app.ui.misc.RecyclerListActivity;

/**
 * Similar to {@see SelectionActionMode} binds to actions defined in
 * edit_action_menu resource
 * <p>
 * Handles confirm, cancel and edit actions.
 */
public class EditActionMode extends ActionModeCallback {

    private final ToolbarListener listener;

    public EditActionMode(Activity activity, ToolbarListener listener) {
        super(activity);
        this.listener = listener;
    }

    public EditActionMode(RecyclerListActivity activity) {
        super(activity);
        this.listener = activity;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.edit_action_menu;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        // Confirm calls onConfirm and keeps the mode open. Edit calls onSave and then finishes the
        // mode. Other items just finish it. Finishing destroys the mode, so after edit the
        // listener receives onSave followed by onCancel.
        if (itemId != R.id.menuConfirm) {
            if (itemId != R.id.menuEdit) {
                mode.finish();
            } else {
                listener.onSave();
                mode.finish();
            }
        } else {
            listener.onConfirm();
        }
        return true;
    }

    /**
     * Called when the action mode is destroyed
     */
    @Override
    public void onModeDestroyed(Activity activity, ActionMode mode) {
        listener.onCancel();
    }

}
