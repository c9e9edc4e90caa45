/*
 * Assigns the error text and the retry and done buttons to a FragmentHsiFailBase by looking them
 * up in its view, and keeps the fragment so unbind can set those fields back to null.
 */
package com.norvatra.dragon.ui.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norvatra.dragon.R;

import butterknife.internal.Utils;

public class FragmentHsiFailBase_ViewBinding implements Unbinder {
    private FragmentHsiFailBase target;

    public FragmentHsiFailBase_ViewBinding(FragmentHsiFailBase fragmentHsiFailBase, View view) {
        target = fragmentHsiFailBase;

        // Each lookup fails if the id is missing or the view is of another type, and the quoted
        // field name appears in that error.
        fragmentHsiFailBase.errorContent = Utils.findRequiredViewAsType(view, R.id.error_content, "field 'errorContent'", TextView.class);
        fragmentHsiFailBase.retry = Utils.findRequiredViewAsType(view, R.id.retry, "field 'retry'", Button.class);
        fragmentHsiFailBase.done = Utils.findRequiredViewAsType(view, R.id.done, "field 'done'", Button.class);
    }

    @Override
    public void unbind() {
        FragmentHsiFailBase fragmentHsiFailBase = target;
        if (fragmentHsiFailBase == null) {
            // Throws on a second call, because target was cleared by the first one.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        fragmentHsiFailBase.errorContent = null;
        fragmentHsiFailBase.retry = null;
        fragmentHsiFailBase.done = null;
    }
}
