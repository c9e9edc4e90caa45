/*
 * Connects TrueSizeReviewActivity's pointA and titleValueArea fields to their layout views and
 * clears them again. The constructor fails through ButterKnife's required-view lookups when an id
 * is absent or of the wrong type; unbind may run only once, and a second call throws
 * IllegalStateException.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.norvatra.dragon.R;

public class TrueSizeReviewActivity_ViewBinding implements Unbinder {

    private TrueSizeReviewActivity target;

    public TrueSizeReviewActivity_ViewBinding(TrueSizeReviewActivity target, View source) {
        this.target = target;

        target.pointA = Utils.findRequiredViewAsType(source, R.id.point_a, "field 'pointA'", ImageView.class);
        target.titleValueArea = Utils.findRequiredViewAsType(source, R.id.title_value_area, "field 'titleValueArea'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TrueSizeReviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pointA = null;
        target.titleValueArea = null;
    }
}
