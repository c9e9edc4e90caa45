/*
 * Binds six views of JobDownloadFragment to its fields when constructed and clears them again on
 * unbind. The constructor looks each view up in the given source view by resource id and casts it
 * to the field's type. unbind drops the stored target first, so a second call fails instead of
 * clearing the fields twice.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvatra.dragon.R;

import butterknife.internal.Utils;

public class JobDownloadFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields were filled; set back to null by unbind, which marks the
   * bindings as cleared.
   */
  private JobDownloadFragment target;

  public JobDownloadFragment_ViewBinding(JobDownloadFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the constructor throw,
    // with the quoted field name in the message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.filterButton = Utils.findRequiredViewAsType(source, R.id.filter_button, "field 'filterButton'", FloatingActionButton.class);
    target.noItemsLayout = Utils.findRequiredViewAsType(source, R.id.no_items, "field 'noItemsLayout'", LinearLayout.class);
    target.noItemsIcon = Utils.findRequiredViewAsType(source, R.id.no_items_icon, "field 'noItemsIcon'", ImageView.class);
    target.noItemsTitle = Utils.findRequiredViewAsType(source, R.id.no_items_title, "field 'noItemsTitle'", TextView.class);
    target.noItemsSubTitle = Utils.findRequiredViewAsType(source, R.id.no_items_sub_title, "field 'noItemsSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    JobDownloadFragment target = this.target;
    // A second unbind call hits this check, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's views be released once they are no longer shown.
    target.swipeRefreshLayout = null;
    target.filterButton = null;
    target.noItemsLayout = null;
    target.noItemsIcon = null;
    target.noItemsTitle = null;
    target.noItemsSubTitle = null;
  }
}
