/*
 * Connects a JobManagerFragment to the views of its inflated layout. The constructor looks up each
 * view by id, stores it in the fragment's fields and sends clicks on the two floating action
 * buttons to the fragment's handlers; unbind reverses all of it. The two clicked views are also
 * kept here, so their listeners can still be removed after the fragment's fields are nulled. The
 * constructor must run against the layout root before the fragment uses those fields, and unbind
 * may be called only once after that.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.norvatra.dragon.R;
import com.norvatra.dragon.ui.modal.MapToolModal;
import com.norvatra.dragon.ui.views.CollapsibleSidebar;
import com.mapbox.maps.MapView;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class JobManagerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private JobManagerFragment target;

  /**
   * Kept apart from target.fab because unbind nulls the fragment's field before it removes the
   * listener.
   */
  private View fabView;

  private View filterButtonView;

  public JobManagerFragment_ViewBinding(final JobManagerFragment target, View source) {
    this.target = target;

    // Reused for the two views that need both a field and a click listener. Every lookup is
    // required, and the quoted text names the field and method in the error raised when source
    // lacks the id.
    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noItemsLayout = Utils.findRequiredViewAsType(source, R.id.noItemsLayout, "field 'noItemsLayout'", LinearLayout.class);
    target.noItemsIcon = Utils.findRequiredViewAsType(source, R.id.noItemsImage, "field 'noItemsIcon'", ImageView.class);
    target.noItemsTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'noItemsTitle'", TextView.class);
    target.noItemsSubTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'noItemsSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClickAddJob'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // Clicks go through DebouncedClickListener's onDebouncedClick to the fragment handler rather
    // than through a plain OnClickListener.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onClickAddJob();
      }
    });
    view = Utils.findRequiredView(source, R.id.filterButton, "field 'filterButton' and method 'onClickFilterButton'");
    target.filterButton = Utils.castView(view, R.id.filterButton, "field 'filterButton'", FloatingActionButton.class);
    filterButtonView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onClickFilterButton();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mapContainer'", RelativeLayout.class);
    target.mapLoadingSpinner = Utils.findRequiredViewAsType(source, R.id.loadingSpinner, "field 'mapLoadingSpinner'", ProgressBar.class);
    target.mapSidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mapSidebar'", CollapsibleSidebar.class);
    target.navigationModal = Utils.findRequiredViewAsType(source, R.id.navigationCard, "field 'navigationModal'", MapToolModal.class);
    // Bound as a plain View with no cast, so only the fragment field's declared type limits what
    // it holds.
    target.mapLegend = Utils.findRequiredView(source, R.id.legend, "field 'mapLegend'");
    target.measureModal = Utils.findRequiredViewAsType(source, R.id.measure_card_modal, "field 'measureModal'", MapToolModal.class);
    target.basemapButton = Utils.findRequiredViewAsType(source, R.id.basemapButton, "field 'basemapButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    JobManagerFragment target = this.target;
    // Because target is cleared first, a repeated unbind fails here instead of touching views that
    // were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.noItemsLayout = null;
    target.noItemsIcon = null;
    target.noItemsTitle = null;
    target.noItemsSubTitle = null;
    target.fab = null;
    target.filterButton = null;
    target.tabLayout = null;
    target.mapView = null;
    target.mapContainer = null;
    target.mapLoadingSpinner = null;
    target.mapSidebar = null;
    target.navigationModal = null;
    target.mapLegend = null;
    target.measureModal = null;
    target.basemapButton = null;

    // The saved views are used because target.fab and target.filterButton are already null here.
    // Removing the listeners drops the anonymous classes' references to the fragment.
    fabView.setOnClickListener(null);
    fabView = null;
    filterButtonView.setOnClickListener(null);
    filterButtonView = null;
  }
}
