package app.ui.binding;

import android.app.Activity;
import android.view.ActionMode;
import android.view.MenuItem;

import com.norvatra.dragon.R;

/**
 * Binds to actions defined in the selection_action_menu resource.
 * <p>
 * Handles confirm and cancel actions.
 */
public class SelectionActionMode extends ActionModeCallback {

    private final ActionListener listener;

    public SelectionActionMode(Activity activity, ActionListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.selection_action_menu;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Every item other than confirm ends the mode. Confirm leaves the mode open, so the
        // listener decides when to finish it.
        if (item.getItemId() != R.id.menuConfirm) {
            mode.finish();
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
        // This runs whenever the mode is destroyed, including after a confirm, so onCancel can
        // follow onConfirm.
        listener.onCancel();
    }

}
