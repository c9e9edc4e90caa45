/*
 * Debounced click handler that passes its fixed string to the form's requestMidSpanGuided.
 */
package app.ui.binding;

import android.view.View;

import app.presenter.FormView;

public class ValueActionHandler extends ClickHandler {

    private final String value;

    public ValueActionHandler(FormView target, String value) {
        super(target);
        this.value = value;
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (FormView) target);
    }

    public void apply(View v, FormView target) {
        target.requestMidSpanGuided(value);
    }

}
