/*
 * Debounced click handler that passes a fixed index to a ToolbarListener's setIndex.
 */
package app.ui.binding;

import android.view.View;

public class IntStateClickHandler extends ClickHandler {
    private final int value;

    public IntStateClickHandler(ToolbarListener target, int value) {
        super(target);
        this.value = value;
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (ToolbarListener) target);
    }

    public void apply(View v, ToolbarListener target) {
        target.setIndex(value);
    }
}
