/*
 * Looks up the three header views by id, assigns them to a NavHeaderViewHolder, and keeps that
 * holder so unbind can clear the same fields later.
 */
package com.norvatra.dragon.ui.viewHolder;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norvatra.dragon.R;

import butterknife.internal.Utils;

public class NavHeaderViewHolder_ViewBinding implements Unbinder {
    private NavHeaderViewHolder target;

    public NavHeaderViewHolder_ViewBinding(NavHeaderViewHolder navHeaderViewHolder, View view) {
        target = navHeaderViewHolder;

        // A required lookup fails when the id is missing or the view has a different type, and the
        // quoted field name appears in that error.
        navHeaderViewHolder.usernameView = Utils.findRequiredViewAsType(view, R.id.textView18, "field 'usernameView'", TextView.class);
        navHeaderViewHolder.emailView = Utils.findRequiredViewAsType(view, R.id.textView17, "field 'emailView'", TextView.class);
        navHeaderViewHolder.departmentSpinner = Utils.findRequiredViewAsType(view, R.id.content_technology, "field 'departmentSpinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        NavHeaderViewHolder navHeaderViewHolder = target;
        if (navHeaderViewHolder == null) {
            // Calling unbind a second time is an error, because target is cleared on the first
            // call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        navHeaderViewHolder.usernameView = null;
        navHeaderViewHolder.emailView = null;
        navHeaderViewHolder.departmentSpinner = null;
    }
}
