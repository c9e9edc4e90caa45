/*
 * Binds two image views of the mid-span guided capture screen: the view with id pointA becomes
 * spanImage and pointB becomes groundImage, and both fields are cleared again on unbind.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.norvatra.dragon.R;

public class MidSpanGuidedCaptureActivity_ViewBinding implements Unbinder {
  private MidSpanGuidedCaptureActivity target;

  public MidSpanGuidedCaptureActivity_ViewBinding(MidSpanGuidedCaptureActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or has a different type; the
    // quoted text names the field in that error.
    target.spanImage = Utils.findRequiredViewAsType(source, R.id.pointA, "field 'spanImage'", ImageView.class);
    target.groundImage = Utils.findRequiredViewAsType(source, R.id.pointB, "field 'groundImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MidSpanGuidedCaptureActivity target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spanImage = null;
    target.groundImage = null;
  }
}
