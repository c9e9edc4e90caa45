/*
 * Binds CollectionSummaryActivity's list and progress bar by id and nulls both on unbind. Each
 * lookup fails if the view is missing or has the wrong class, and unbind may run only once.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatra.dragon.R;

public class CollectionSummaryActivity_ViewBinding implements Unbinder {
  private CollectionSummaryActivity target;

  public CollectionSummaryActivity_ViewBinding(CollectionSummaryActivity target, View source) {
    this.target = target;

    target.summaryList = Utils.findRequiredViewAsType(source, R.id.summary_list, "field 'summaryList'", ListView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CollectionSummaryActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.summaryList = null;
    target.loadingProgress = null;
  }
}
