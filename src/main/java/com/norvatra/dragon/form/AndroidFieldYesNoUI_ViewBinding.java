/*
 * Extends the base field binding with the yes/no switch. It binds the base views first and clears
 * the switch before the base unbind.
 */
package com.norvatra.dragon.form;

import android.view.View;
import android.widget.Switch;

import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class AndroidFieldYesNoUI_ViewBinding extends AndroidAbstractFieldUI_ViewBinding {
    private AndroidFieldYesNoUI target;

    public AndroidFieldYesNoUI_ViewBinding(AndroidFieldYesNoUI target, View source) {
        super(target, source);

        this.target = target;

        // Must be a Switch under action_switch; ButterKnife throws otherwise.
        target.actionSwitch = Utils.findRequiredViewAsType(source, R.id.action_switch, "field 'actionSwitch'", Switch.class);
    }

    @Override
    public void unbind() {
        AndroidFieldYesNoUI target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the target first makes a second unbind throw.
            this.target = null;

            target.actionSwitch = null;

            super.unbind();
        }
    }
}
