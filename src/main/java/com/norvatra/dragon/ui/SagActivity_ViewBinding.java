/*
 * Connects SagActivity's fields to its layout's views and routes taps on the A, B and mid layouts
 * to the activity's three review methods. The constructor does all lookups and listener setup
 * once; unbind nulls every field and detaches the three listeners.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.norvatra.dragon.R;

public class SagActivity_ViewBinding implements Unbinder {
  private SagActivity target;

  /**
   * Views stored only so unbind can clear their click listeners.
   */
  private View pointALayoutView;
  private View pointBLayoutView;
  private View pointMidLayoutView;

  public SagActivity_ViewBinding(SagActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has another type; the quoted text names the field
    // in that error.
    target.sagView = Utils.findRequiredViewAsType(source, R.id.sagValue, "field 'sagView'", TextView.class);
    target.pointA = Utils.findRequiredViewAsType(source, R.id.pointA, "field 'pointA'", ImageView.class);
    target.pointB = Utils.findRequiredViewAsType(source, R.id.pointB, "field 'pointB'", ImageView.class);
    target.pointMid = Utils.findRequiredViewAsType(source, R.id.pointMid, "field 'pointMid'", ImageView.class);
    // Each layout is found as a plain view, cast into its field, and given a debouncing listener
    // that ignores rapid repeat taps.
    View viewA = Utils.findRequiredView(source, R.id.pointALayout, "field 'pointALayout' and method 'onClickReviewForPointA'");
    target.pointALayout = Utils.castView(viewA, R.id.pointALayout, "field 'pointALayout'", RelativeLayout.class);
    pointALayoutView = viewA;
    viewA.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReviewForPointA();
      }
    });
    View viewB = Utils.findRequiredView(source, R.id.pointBLayout, "field 'pointBLayout' and method 'onClickReviewForPointB'");
    target.pointBLayout = Utils.castView(viewB, R.id.pointBLayout, "field 'pointBLayout'", RelativeLayout.class);
    pointBLayoutView = viewB;
    viewB.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReviewForPointB();
      }
    });
    View viewMid = Utils.findRequiredView(source, R.id.pointMidLayout, "field 'pointMidLayout' and method 'onClickReviewForPointMid'");
    target.pointMidLayout = Utils.castView(viewMid, R.id.pointMidLayout, "field 'pointMidLayout'", RelativeLayout.class);
    pointMidLayoutView = viewMid;
    viewMid.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReviewForPointMid();
      }
    });
  }

  @Override
  public void unbind() {
    SagActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sagView = null;
    target.pointA = null;
    target.pointB = null;
    target.pointMid = null;
    target.pointALayout = null;
    target.pointBLayout = null;
    target.pointMidLayout = null;

    // Detaching listeners stops the views from keeping the activity reachable after unbind.
    pointALayoutView.setOnClickListener(null);
    pointALayoutView = null;
    pointBLayoutView.setOnClickListener(null);
    pointBLayoutView = null;
    pointMidLayoutView.setOnClickListener(null);
    pointMidLayoutView = null;
  }
}
