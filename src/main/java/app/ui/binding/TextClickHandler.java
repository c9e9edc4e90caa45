/*
 * Debounced click handler that asks the form to request a generic photo, passing its fixed text.
 */
package app.ui.binding;

import android.view.View;

import app.presenter.FormView;

public class TextClickHandler extends ClickHandler {

    private final String text;

    public TextClickHandler(FormView target, String text) {
        super(target);
        this.text = text;
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (FormView) target);
    }

    public void apply(View v, FormView target) {
        target.requestGenericPhoto(text);
    }

}
