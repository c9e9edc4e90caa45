/*
 * Assigns the done button of a FragmentHsiSuccess by its id and keeps the fragment so unbind can
 * clear that field.
 */
package com.norvatra.dragon.ui.views;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.norvatra.dragon.R;

import butterknife.internal.Utils;

public class FragmentHsiSuccess_ViewBinding implements Unbinder {
    private FragmentHsiSuccess target;

    public FragmentHsiSuccess_ViewBinding(FragmentHsiSuccess fragmentHsiSuccess, View view) {
        target = fragmentHsiSuccess;

        fragmentHsiSuccess.done = Utils.findRequiredViewAsType(view, R.id.done, "field 'done'", Button.class);
    }

    @Override
    public void unbind() {
        FragmentHsiSuccess fragmentHsiSuccess = target;
        if (fragmentHsiSuccess == null) {
            // Rejects a second unbind, because target was cleared on the first call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        fragmentHsiSuccess.done = null;
    }
}
