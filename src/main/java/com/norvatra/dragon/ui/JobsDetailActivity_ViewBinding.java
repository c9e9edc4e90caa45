/*
 * Fills JobsDetailActivity's annotated view fields from a root view and sets them back to null on
 * unbind.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.norvatra.dragon.R;
import com.norvatra.dragon.ui.modal.MapToolModal;
import com.norvatra.dragon.ui.views.CollapsibleSidebar;
import com.mapbox.maps.MapView;

import butterknife.internal.Utils;

/**
 * Holds its target only between construction and unbind.
 */
public class JobsDetailActivity_ViewBinding implements Unbinder {
  private JobsDetailActivity target;

  /**
   * Every field is read from source. Views looked up with findRequiredView are kept as plain View:
   * filterButton, createButton and mapLegend.
   */
  public JobsDetailActivity_ViewBinding(JobsDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // the wrong type, so the layout must define every one of these ids.
    target.noCollectionsTextView = Utils.findRequiredViewAsType(source, R.id.no_collections, "field 'noCollectionsTextView'", TextView.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgressBar'", ProgressBar.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", RelativeLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.collectionsContainerView = Utils.findRequiredViewAsType(source, R.id.collections_container_view, "field 'collectionsContainerView'", RelativeLayout.class);
    target.mapCard = Utils.findRequiredViewAsType(source, R.id.map_card, "field 'mapCard'", FrameLayout.class);
    target.filterButton = Utils.findRequiredView(source, R.id.button_filter, "field 'filterButton'");
    target.createButton = Utils.findRequiredView(source, R.id.button_create, "field 'createButton'");
    target.mapSidebar = Utils.findRequiredViewAsType(source, R.id.map_sidebar, "field 'mapSidebar'", CollapsibleSidebar.class);
    target.navigationModal = Utils.findRequiredViewAsType(source, R.id.navigation_modal, "field 'navigationModal'", MapToolModal.class);
    target.mapLegend = Utils.findRequiredView(source, R.id.map_legend, "field 'mapLegend'");
    target.basemapButton = Utils.findRequiredViewAsType(source, R.id.button_map_style, "field 'basemapButton'", ImageButton.class);
    target.measureModal = Utils.findRequiredViewAsType(source, R.id.measure_modal, "field 'measureModal'", MapToolModal.class);
  }

  @Override
  public void unbind() {
    JobsDetailActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind sees null and throws.
    this.target = null;

    // Sets every bound field to null, so the activity no longer holds references to its views.
    target.noCollectionsTextView = null;
    target.loadingProgressBar = null;
    target.mapContainer = null;
    target.mapView = null;
    target.tabLayout = null;
    target.collectionsContainerView = null;
    target.mapCard = null;
    target.filterButton = null;
    target.createButton = null;
    target.mapSidebar = null;
    target.navigationModal = null;
    target.mapLegend = null;
    target.basemapButton = null;
    target.measureModal = null;
  }
}
