/*
 * Fills FragmentHsiWelcome's button and text fields from an inflated view and clears them again on
 * unbind. Each lookup fails if the id is missing or the view has another type.
 */
package com.norvatra.dragon.ui.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class FragmentHsiWelcome_ViewBinding implements Unbinder {
  private FragmentHsiWelcome target;

  public FragmentHsiWelcome_ViewBinding(final FragmentHsiWelcome target, View source) {
    this.target = target;
    target.btnStartCalibration = Utils.findRequiredViewAsType(source, R.id.btnStartCalibration, "field 'btnStartCalibration'", Button.class);
    target.welcomeText = Utils.findRequiredViewAsType(source, R.id.welcomeText, "field 'welcomeText'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentHsiWelcome target = this.target;
    // The target is set to null on the first unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.btnStartCalibration = null;
      target.welcomeText = null;
    }
  }
}
