/*
 * Assigns the message text view of a FragmentHsiInit by its id and keeps the fragment so unbind
 * can clear that field.
 */
package com.norvatra.dragon.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norvatra.dragon.R;

import butterknife.internal.Utils;

public class FragmentHsiInit_ViewBinding implements Unbinder {
    private FragmentHsiInit target;

    public FragmentHsiInit_ViewBinding(FragmentHsiInit fragmentHsiInit, View view) {
        target = fragmentHsiInit;

        fragmentHsiInit.hsiMessage = Utils.findRequiredViewAsType(view, R.id.hsi_message, "field 'hsiMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentHsiInit fragmentHsiInit = target;
        if (fragmentHsiInit == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared first, so any later unbind throws.
        target = null;

        fragmentHsiInit.hsiMessage = null;
    }
}
