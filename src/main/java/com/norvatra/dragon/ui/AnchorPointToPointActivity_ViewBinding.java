/*
 * Extends the base point-to-point binding with the placement spinner and two review clicks. The
 * base constructor binds its own views first; unbind clears this class's field and listeners
 * before handing over to the base unbind.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.Spinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class AnchorPointToPointActivity_ViewBinding extends PointToPointActivity_ViewBinding {
  private AnchorPointToPointActivity target;

  private View reviewPointAView;

  private View reviewPointBView;

  public AnchorPointToPointActivity_ViewBinding(AnchorPointToPointActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.anchorPlacement = Utils.findRequiredViewAsType(source, R.id.capture_location, "field 'anchorPlacement'", Spinner.class);
    // Both review views are looked up only for their listeners; the point B handler sits on the
    // line-title id.
    view = Utils.findRequiredView(source, R.id.reveiwPointA, "method 'onClickReviewForPointA'");
    reviewPointAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickReviewForPointA();
      }
    });
    view = Utils.findRequiredView(source, R.id.reveiwLineTitle, "method 'onClickReviewForPointB'");
    reviewPointBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickReviewForPointB();
      }
    });
  }

  /**
   * Throws on a repeated call before anything is cleared.
   */
  @Override
  public void unbind() {
    AnchorPointToPointActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.anchorPlacement = null;

    reviewPointAView.setOnClickListener(null);
    reviewPointAView = null;
    reviewPointBView.setOnClickListener(null);
    reviewPointBView = null;

    // Base bindings are released last, after this class's own.
    super.unbind();
  }
}
