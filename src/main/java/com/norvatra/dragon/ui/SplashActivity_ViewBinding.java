/*
 * Fills SplashActivity's four bound view fields from a source view and clears them again on
 * unbind.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.norvatra.dragon.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the ID is missing or the view has another type, and the
        // quoted field name goes into that error message.
        target.rocky_bootloader_state = (TextView) Utils.findRequiredViewAsType( source, R.id.bootloader_state, "field 'rocky_bootloader_state'", TextView.class);
        target.bootloading_percentage_bar = (ProgressBar)Utils.findRequiredViewAsType( source, R.id.bootloading_percentage_bar, "field 'bootloading_percentage_bar'", ProgressBar.class);
        target.bootloading_percentage = (TextView)Utils.findRequiredViewAsType( source, R.id.bootloading_percentage, "field 'bootloading_percentage'", TextView.class);
        target.layout = (RelativeLayout)Utils.findRequiredViewAsType( source, R.id.relative_layout, "field 'layout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind throws because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the bindings as released before the view fields are nulled.
        this.target = null;

        target.rocky_bootloader_state = null;
        target.bootloading_percentage_bar = null;
        target.bootloading_percentage = null;
        target.layout = null;
    }
}
