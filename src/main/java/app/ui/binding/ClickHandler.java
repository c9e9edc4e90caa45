/*
 * Base for click listeners that forward clicks to a weakly held target. Both onClick and
 * onItemClick pass through runIfAllowed, which runs the action only if more than 1000 ms have
 * passed since the last recorded click and the target still exists. Subclasses implement handle
 * and may override onItemClicked.
 */
package app.ui.binding;

import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

import app.dragon.helpers.AppLogger;

/**
 * Click handler that holds its target weakly and ignores a click that comes
 * within a second of the previous one
 */
public abstract class ClickHandler implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String tag = "d";
    
    private WeakReference targetRef;
    private long lastClickTime;


    protected ClickHandler(Object target) {
        targetRef = new WeakReference(target);
    }

    private boolean isDebounced(long lastClickTime) {
        // A click exactly 1000 ms later is ignored. lastClickTime starts at 0, so the first click
        // always passes.
        return currentTimeMillis() - lastClickTime > 1000;
    }

    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private void recordClick() {
        lastClickTime = currentTimeMillis();
    }

    public abstract void handle(View v, Object target);

    /**
     * Does nothing by default, so item clicks are dropped unless a subclass overrides this.
     */
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id, Object target) {

    }

    private void runIfAllowed(ClickAction action) {
        if (isDebounced(lastClickTime)) {
            Object target = targetRef.get();
            if (target != null) {
                action.run(target);
            }
        } else {
            AppLogger.debug(tag, "ignoring click ..  ", "className", getClass().getSimpleName());
        }
        // The time is recorded even for ignored clicks, so steady tapping keeps the handler
        // blocked: clicks at 0, 800 and 1600 ms run only the first.
        recordClick();
    }

    @Override
    public final void onClick(final View v) {
        runIfAllowed(target -> handle(v, target));
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        runIfAllowed(target -> onItemClicked(parent, view, position, id, target));
    }

    private interface ClickAction {

        void run(Object target);

    }

}
