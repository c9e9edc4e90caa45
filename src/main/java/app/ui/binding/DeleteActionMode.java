/*
 * Action mode for delete_action_menu that reports to a ToolbarListener.
 */
package app.ui.binding;

import android.app.Activity;
import android.view.ActionMode;
import android.view.MenuItem;

import com.norvatra.dragon.R;

public class DeleteActionMode extends ActionModeCallback {

    private final ToolbarListener listener;

    public DeleteActionMode(Activity activity, ToolbarListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.delete_action_menu;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Delete calls onSave and leaves the mode open. Any other item finishes the mode, which
        // leads to onModeDestroyed.
        if (item.getItemId() != R.id.menuDelete) {
            mode.finish();
        } else {
            listener.onSave();
        }
        return true;
    }

    @Override
    public void onModeDestroyed(Activity activity, ActionMode mode) {
        // Runs whenever the mode ends, whether closed by an item or by the framework.
        listener.onCancel();
    }

}
