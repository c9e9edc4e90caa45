/*
 * Assigns the compass indicator, start button, compass background and title of a
 * FragmentHsiUserPrepare by looking them up by id, and keeps the fragment so unbind can set all
 * four fields back to null.
 */
package com.norvatra.dragon.ui.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norvatra.dragon.R;

import butterknife.internal.Utils;

public class FragmentHsiUserPrepare_ViewBinding implements Unbinder {
    private FragmentHsiUserPrepare target;

    public FragmentHsiUserPrepare_ViewBinding(FragmentHsiUserPrepare fragmentHsiUserPrepare, View view) {
        target = fragmentHsiUserPrepare;

        // Each required lookup fails if the id is missing or the view has another type, and the
        // quoted field name appears in that error.
        fragmentHsiUserPrepare.compassIndicator = Utils.findRequiredViewAsType(view, R.id.compass_indicator, "field 'compassIndicator'", ImageView.class);
        fragmentHsiUserPrepare.startCalibration = Utils.findRequiredViewAsType(view, R.id.start_calibration, "field 'startCalibration'", Button.class);
        fragmentHsiUserPrepare.compassBackground = Utils.findRequiredViewAsType(view, R.id.compass_background, "field 'compassBackground'", ImageView.class);
        fragmentHsiUserPrepare.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentHsiUserPrepare fragmentHsiUserPrepare = target;
        if (fragmentHsiUserPrepare == null) {
            // A second unbind is rejected, because target was cleared on the first call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // The fields are cleared so the fragment no longer points at views of a layout that was
        // unbound.
        fragmentHsiUserPrepare.compassIndicator = null;
        fragmentHsiUserPrepare.startCalibration = null;
        fragmentHsiUserPrepare.compassBackground = null;
        fragmentHsiUserPrepare.title = null;
    }
}
