/*
 * Debounced click handler for list fields that stores values, key and field type and asks the form
 * to request a field of that type. The getters let subclasses such as AnchorVectorClickHandler
 * reuse the stored data.
 */
package app.ui.binding;

import android.view.View;

import com.norvatra.dragon.network.fields.BaseField;

import java.util.List;

import app.presenter.FormView;

/**
 * Click handler that can update the list
 */
public class ListClickHandler extends ClickHandler {

    private final List values;
    private final String key;
    private final BaseField.Type type;

    public ListClickHandler(FormView target, List values, String key, BaseField.Type type) {
        super(target);
        this.values = values;
        this.key = key;
        this.type = type;
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (FormView) target);
    }

    public void apply(View v, FormView target) {
        // Skipped when the list is null or empty, so the form never receives an empty list.
        if (getValues() != null && !getValues().isEmpty()) {
            target.requestFieldByType(getValues(), getKey(), getType());
        }
    }

    public String getKey() {
        return key;
    }

    public List getValues() {
        return values;
    }

    public BaseField.Type getType() {
        return type;
    }
}
