/*
 * Binds the base field row's views on construction and clears them on unbind. It is the root of
 * the binding chain: subclass bindings call this constructor first and this unbind last. Four
 * views are required and corrupt_capture is optional. That is why AndroidAbstractFieldUI checks
 * corruptCaptureView for null before using it.
 */
package com.norvatra.dragon.form;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class AndroidAbstractFieldUI_ViewBinding implements Unbinder {
    private AndroidAbstractFieldUI target;

    public AndroidAbstractFieldUI_ViewBinding(AndroidAbstractFieldUI target, View source) {
        this.target = target;

        target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
        target.requiredFieldView = Utils.findRequiredViewAsType(source, R.id.required_field, "field 'requiredFieldView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.valueView = Utils.findRequiredViewAsType(source, R.id.value, "field 'valueView'", TextView.class);
        // findOptionalViewAsType leaves the field null when the layout has no corrupt_capture
        // view, instead of throwing.
        target.corruptCaptureView = Utils.findOptionalViewAsType(source, R.id.corrupt_capture, "field 'corruptCaptureView'", ImageView.class);
    }

    @Override
    public void unbind() {
        AndroidAbstractFieldUI target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling the target before the fields makes any later unbind throw.
            this.target = null;

            target.iconView = null;
            target.requiredFieldView = null;
            target.titleView = null;
            target.valueView = null;
            target.corruptCaptureView = null;
        }
    }
}
