/*
 * A click handler tied to one field key. A click casts the received target to FormView and asks it
 * to save the choice field with that key.
 */
package app.ui.binding;

import android.view.View;

import app.presenter.FormView;

public class FieldActionClickListener extends ClickHandler {

    private final String key;

    public FieldActionClickListener(FormView target, String key) {
        super(target);
        this.key = key;
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (FormView) target);
    }

    public void apply(View v, FormView target) {
        target.saveChoiceField(key);
    }
}
