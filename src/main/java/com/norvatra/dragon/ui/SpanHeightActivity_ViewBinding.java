/*
 * Connects SpanHeightActivity's image and detail layout and routes taps on the image to
 * onClickImage, passing the tapped view. unbind nulls both fields and detaches the image's click
 * listener.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.norvatra.dragon.R;

public class SpanHeightActivity_ViewBinding implements Unbinder {
  private SpanHeightActivity target;

  /**
   * Holds the image view so unbind can remove its listener.
   */
  private View pointAClickListener;

  public SpanHeightActivity_ViewBinding(SpanHeightActivity target, View source) {
    this.target = target;

    View viewA = Utils.findRequiredView(source, R.id.pointA, "field 'pointA' and method 'onClickImage'");
    target.pointA = Utils.castView(viewA, R.id.pointA, "field 'pointA'", ImageView.class);
    pointAClickListener = viewA;
    // The debouncing listener ignores rapid repeat taps on the image.
    viewA.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage(p0);
      }
    });
    // Throws if the detail layout is missing or is not a LinearLayout.
    target.titleValueArea = Utils.findRequiredViewAsType(source, R.id.span_height_layout, "field 'titleValueArea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SpanHeightActivity target = this.target;
    // Nulling target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointA = null;
    target.titleValueArea = null;

    pointAClickListener.setOnClickListener(null);
    pointAClickListener = null;
  }
}
