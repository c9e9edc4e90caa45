/*
 * Extends the base binding chain with the provider selector. It binds the base views first, then
 * this one. On unbind it clears this reference before handing off to the base unbind.
 */
package com.norvatra.dragon.form;

import android.view.View;

import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class AndroidAbstractFieldProvidableUI_ViewBinding extends AndroidAbstractFieldUI_ViewBinding {
    private AndroidAbstractFieldProvidableUI target;

    public AndroidAbstractFieldProvidableUI_ViewBinding(AndroidAbstractFieldProvidableUI target, View source) {
        super(target, source);

        this.target = target;

        // The view found under provider_selector must be a ProviderSelector; ButterKnife throws if
        // it is missing or of another type.
        target.providerSelector = Utils.findRequiredViewAsType(source, R.id.provider_selector, "field 'providerSelector'", ProviderSelector.class);
    }

    @Override
    public void unbind() {
        AndroidAbstractFieldProvidableUI target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the target first makes a repeated unbind throw rather than run twice.
            this.target = null;

            target.providerSelector = null;

            super.unbind();
        }
    }
}
