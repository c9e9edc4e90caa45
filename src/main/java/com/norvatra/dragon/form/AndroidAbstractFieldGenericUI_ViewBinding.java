/*
 * Extends the base binding chain with the generic row's action button. The constructor runs the
 * base lookups first, then finds this one. The unbind method clears this reference before handing
 * off to the base unbind.
 */
package com.norvatra.dragon.form;

import android.view.View;

import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class AndroidAbstractFieldGenericUI_ViewBinding extends AndroidAbstractFieldUI_ViewBinding {
    private AndroidAbstractFieldGenericUI target;

    public AndroidAbstractFieldGenericUI_ViewBinding(AndroidAbstractFieldGenericUI target, View source) {
        super(target, source);

        this.target = target;

        // ButterKnife's findRequiredView throws if the inflated layout has no action_button, so
        // every layout used with this row must include it.
        target.actionButton = Utils.findRequiredView(source, R.id.action_button, "field 'actionButton'");
    }

    @Override
    public void unbind() {
        AndroidAbstractFieldGenericUI target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling the target first makes a second unbind fall into the exception branch
            // instead of clearing twice.
            this.target = null;

            target.actionButton = null;

            super.unbind();
        }
    }
}
