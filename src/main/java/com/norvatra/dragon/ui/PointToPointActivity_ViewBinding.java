/*
 * Connects PointToPointActivity's fields to the views of its inflated layout and routes taps on
 * the two point layouts to the activity's review methods. The constructor does every lookup and
 * listener setup in one pass; unbind reverses it, nulling fields and detaching both listeners.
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

public class PointToPointActivity_ViewBinding implements Unbinder {
  private PointToPointActivity target;

  /**
   * Kept only so unbind can remove the click listeners from these views.
   */
  private View pointALayoutView;
  private View pointBLayoutView;

  public PointToPointActivity_ViewBinding(PointToPointActivity target, View source) {
    this.target = target;

    // Every lookup throws if the id is absent or of another type; the quoted text names the field
    // in the error.
    target.distanceView = Utils.findRequiredViewAsType(source, R.id.lineDistance, "field 'distanceView'", TextView.class);
    target.horizontalDistanceView = Utils.findRequiredViewAsType(source, R.id.pointToPointHorizontal, "field 'horizontalDistanceView'", TextView.class);
    target.verticalDistanceView = Utils.findRequiredViewAsType(source, R.id.pointToPointVertical, "field 'verticalDistanceView'", TextView.class);
    target.azimuthView = Utils.findRequiredViewAsType(source, R.id.pointToPointAzimuth, "field 'azimuthView'", TextView.class);
    target.pitchView = Utils.findRequiredViewAsType(source, R.id.pointToPointPitch, "field 'pitchView'", TextView.class);
    target.pointA = Utils.findRequiredViewAsType(source, R.id.pointA, "field 'pointA'", ImageView.class);
    target.pointB = Utils.findRequiredViewAsType(source, R.id.pointB, "field 'pointB'", ImageView.class);
    // The layout is fetched as a plain view first so the same reference can be cast into the field
    // and also receive the click listener.
    View viewA = Utils.findRequiredView(source, R.id.pointALayout, "field 'pointALayout' and method 'onClickReviewForPointA'");
    target.pointALayout = Utils.castView(viewA, R.id.pointALayout, "field 'pointALayout'", RelativeLayout.class);
    pointALayoutView = viewA;
    // A debouncing listener ignores rapid repeat clicks, so one tap does not reach the presenter
    // twice.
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
  }

  @Override
  public void unbind() {
    PointToPointActivity target = this.target;
    // target is nulled before anything else, so a second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.distanceView = null;
    target.horizontalDistanceView = null;
    target.verticalDistanceView = null;
    target.azimuthView = null;
    target.pitchView = null;
    target.pointA = null;
    target.pointB = null;
    target.pointALayout = null;
    target.pointBLayout = null;

    // Removing the listeners stops these views from keeping the activity reachable after unbind.
    pointALayoutView.setOnClickListener(null);
    pointALayoutView = null;
    pointBLayoutView.setOnClickListener(null);
    pointBLayoutView = null;
  }
}
