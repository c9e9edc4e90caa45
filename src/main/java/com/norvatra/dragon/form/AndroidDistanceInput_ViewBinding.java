/*
 * Binds the distance input's two unit groups and three text boxes on construction and clears them
 * on unbind. It implements Unbinder directly, so nothing else is chained. Every lookup is
 * required, so the layout must hold both unit groups even though only one is shown.
 */
package com.norvatra.dragon.form;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class AndroidDistanceInput_ViewBinding implements Unbinder {
    private AndroidDistanceInput target;

    public AndroidDistanceInput_ViewBinding(AndroidDistanceInput target, View source) {
        this.target = target;

        // The two group views are plain Views, used only to switch between showing the metric and
        // imperial inputs.
        target.metricView = Utils.findRequiredView(source, R.id.input_metric, "field 'metricView'");
        target.imperialView = Utils.findRequiredView(source, R.id.input_imperial, "field 'imperialView'");
        // The boxes must be EditText; ButterKnife throws if any id is missing or holds another
        // type.
        target.metricViewValue = Utils.findRequiredViewAsType(source, R.id.input_metric_value, "field 'metricViewValue'", EditText.class);
        target.imperialFeetViewValue = Utils.findRequiredViewAsType(source, R.id.input_imperial_feet_value, "field 'imperialFeetViewValue'", EditText.class);
        target.imperialInchViewValue = Utils.findRequiredViewAsType(source, R.id.input_imperial_inch_value, "field 'imperialInchViewValue'", EditText.class);
    }

    @Override
    public void unbind() {
        AndroidDistanceInput target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the target first makes a second unbind throw instead of nulling fields
            // again.
            this.target = null;

            target.metricView = null;
            target.imperialView = null;
            target.metricViewValue = null;
            target.imperialFeetViewValue = null;
            target.imperialInchViewValue = null;
        }
    }
}
