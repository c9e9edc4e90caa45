/*
 * Debounced click handler that asks a MeasurementListView to show its fixed text.
 */
package app.ui.binding;

import android.view.View;

import app.presenter.MeasurementListView;

public class StringClickHandler extends ClickHandler {
    private final String value;

    public StringClickHandler(MeasurementListView target, String value) {
        super(target);
        this.value = value;
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (MeasurementListView) target);
    }

    public void apply(View v, MeasurementListView target) {
        target.showText(value);
    }

}
