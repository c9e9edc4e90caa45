/*
 * Debounced click handler that asks a MeasurementListView to select the measurement with the int
 * given at construction.
 */
package app.ui.binding;

import android.view.View;

import app.presenter.MeasurementListView;

public class IntClickHandler extends ClickHandler {
    private final int value;

    public IntClickHandler(MeasurementListView target, int value) {
        super(target);
        this.value = value;
    }

    @Override
    public void handle(View v, Object target) {
        // The cast relies on the constructor accepting only a MeasurementListView.
        apply(v, (MeasurementListView) target);
    }

    public void apply(View v, MeasurementListView target) {
        target.selectMeasurement(value);
    }
}
