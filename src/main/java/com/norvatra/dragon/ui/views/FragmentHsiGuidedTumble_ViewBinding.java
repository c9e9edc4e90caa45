/*
 * Assigns the title, GIF view, hold button, progress bar and hint of a FragmentHsiGuidedTumble by
 * looking them up by id in its view, and keeps the fragment so unbind can set all five fields back
 * to null.
 */
package com.norvatra.dragon.ui.views;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norvatra.dragon.R;

import butterknife.internal.Utils;

import pl.droidsonroids.gif.GifTextView;

public class FragmentHsiGuidedTumble_ViewBinding implements Unbinder {
    private FragmentHsiGuidedTumble target;

    public FragmentHsiGuidedTumble_ViewBinding(FragmentHsiGuidedTumble fragmentHsiGuidedTumble, View view) {
        target = fragmentHsiGuidedTumble;

        // A required lookup fails if the id is missing from the layout or the view has a different
        // type, and the quoted field name appears in that error.
        fragmentHsiGuidedTumble.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        fragmentHsiGuidedTumble.animView = Utils.findRequiredViewAsType(view, R.id.anim_view, "field 'animView'", GifTextView.class);
        fragmentHsiGuidedTumble.holdWhenDone = Utils.findRequiredViewAsType(view, R.id.hold_when_done, "field 'holdWhenDone'", Button.class);
        fragmentHsiGuidedTumble.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        fragmentHsiGuidedTumble.userHint = Utils.findRequiredViewAsType(view, R.id.user_hint, "field 'userHint'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentHsiGuidedTumble fragmentHsiGuidedTumble = target;
        if (fragmentHsiGuidedTumble == null) {
            // A second unbind is rejected, because target was cleared on the first call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the fields, so every later call hits the exception above.
        target = null;

        fragmentHsiGuidedTumble.title = null;
        fragmentHsiGuidedTumble.animView = null;
        fragmentHsiGuidedTumble.holdWhenDone = null;
        fragmentHsiGuidedTumble.progressBar = null;
        fragmentHsiGuidedTumble.userHint = null;
    }
}
