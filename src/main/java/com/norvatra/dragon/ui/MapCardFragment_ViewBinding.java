/*
 * Binds MapCardFragment's ten view fields from the root view. cardView uses findRequiredView and
 * accepts any View. The other nine go through findRequiredViewAsType, so a missing id or wrong
 * type fails during construction. unbind clears the target and every field, and a second unbind
 * throws IllegalStateException instead of returning quietly.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MapCardFragment_ViewBinding implements Unbinder {
    private MapCardFragment target;

    public MapCardFragment_ViewBinding(MapCardFragment target, View source) {
        this.target = target;

        target.cardView = Utils.findRequiredView(source, 2131296477, "field 'cardView'");
        target.loadingThumbnailView = Utils.findRequiredViewAsType(source, 2131296892, "field 'loadingThumbnailView'", ProgressBar.class);
        target.thumbnailGroup = Utils.findRequiredViewAsType(source, 2131296600, "field 'thumbnailGroup'", Group.class);
        target.thumbnailView = Utils.findRequiredViewAsType(source, 2131296666, "field 'thumbnailView'", ImageView.class);
        target.requiredFieldView = Utils.findRequiredViewAsType(source, 2131296665, "field 'requiredFieldView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, 2131297136, "field 'titleView'", TextView.class);
        target.subtitleView = Utils.findRequiredViewAsType(source, 2131297134, "field 'subtitleView'", TextView.class);
        target.statusView = Utils.findRequiredViewAsType(source, 2131297131, "field 'statusView'", TextView.class);
        target.assigneeView = Utils.findRequiredViewAsType(source, 2131297114, "field 'assigneeView'", TextView.class);
        target.syncedView = Utils.findRequiredViewAsType(source, 2131297135, "field 'syncedView'", TextView.class);
    }

    @Override
    public void unbind() {
        MapCardFragment fragment = this.target;
        // A null target means unbind has already run once.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            fragment.cardView = null;
            fragment.loadingThumbnailView = null;
            fragment.thumbnailGroup = null;
            fragment.thumbnailView = null;
            fragment.requiredFieldView = null;
            fragment.titleView = null;
            fragment.subtitleView = null;
            fragment.statusView = null;
            fragment.assigneeView = null;
            fragment.syncedView = null;
        }
    }
}
