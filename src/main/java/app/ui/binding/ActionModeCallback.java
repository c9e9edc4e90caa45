/*
 * Shared base for the app's action modes: subclasses supply a menu resource and handle item
 * clicks, while this class inflates the menu and changes the status bar colour for the life of the
 * mode. onCreateActionMode saves the current colour and onDestroyActionMode restores it before
 * calling onModeDestroyed.
 */
package app.ui.binding;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;

import com.norvatra.dragon.R;

/**
 * Base implementation of the action mode.
 */
public abstract class ActionModeCallback implements ActionMode.Callback {

    /**
     * Holds the colour from creation until destruction.
     */
    private int savedStatusBarColor;
    private final Activity activity;

    protected ActionModeCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        int res = getMenuResId();
        // A subclass returning 0 cancels creation, and the status bar is left untouched.
        if (res == 0) {
            return false;
        }
        // remember the current status bar color and switch to the action mode color
        savedStatusBarColor = activity.getWindow().getStatusBarColor();
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.statusbar));
        activity.getMenuInflater().inflate(res, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    protected abstract int getMenuResId();

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        activity.getWindow().setStatusBarColor(savedStatusBarColor);
        onModeDestroyed(activity, mode);
    }

    public abstract void onModeDestroyed(Activity activity, ActionMode mode);

}
