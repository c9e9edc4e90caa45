/*
 * ListClickHandler variant that also carries an anchor value. On an allowed click it sends the
 * values, anchor, key and type to the form's onAnchorChanged instead of requestFieldByType.
 */
package app.ui.binding;

import android.view.View;

import com.norvatra.dragon.network.fieldData.anchors.AnchorVectorValue;
import com.norvatra.dragon.network.fields.BaseField;

import java.util.List;

import app.presenter.FormView;

public class AnchorVectorClickHandler extends ListClickHandler {

    private final AnchorVectorValue anchor;

    public AnchorVectorClickHandler(FormView target, List values, String key, BaseField.Type type, AnchorVectorValue anchor) {
        super(target, values, key, type);
        this.anchor = anchor;
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (FormView) target);
    }

    @Override
    public void apply(View v, FormView target) {
        // Nothing is sent when the list is null or empty.
        if (getValues() != null && !getValues().isEmpty()) {
            target.onAnchorChanged(getValues(), getAnchor(), getKey(), getType());
        }
    }

    public AnchorVectorValue getAnchor() {
        return anchor;
    }
}
