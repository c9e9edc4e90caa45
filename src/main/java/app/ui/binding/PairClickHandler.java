package app.ui.binding;

import android.view.View;

import app.presenter.FormView;

/**
 * Click handler that passes a date picker listener and a key to the form
 */
public class PairClickHandler extends ClickHandler {

    private final DatePickerListener datePickerListener;
    private final String key;

    public PairClickHandler(FormView target, DatePickerListener datePickerListener, String key) {
        super(target);
        this.datePickerListener = datePickerListener;
        this.key = key;
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (FormView) target);
    }

    public void apply(View v, FormView target) {
        target.onSaved(datePickerListener, key);
    }

}
