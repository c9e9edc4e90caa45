/*
 * Connects AnchorLocationCaptureActivity's BindView fields to views found under the given root and
 * wires the start, restart, done and inaccessible clicks to the activity's handlers. The
 * constructor assigns every field before the activity uses them; unbind reverses it, nulling each
 * field and detaching the four listeners, and may run only once per binding.
 */
package com.norvatra.dragon.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.AndroidDistanceInput;
import com.mapbox.maps.MapView;

public class AnchorLocationCaptureActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private AnchorLocationCaptureActivity target;

  /**
   * The four click views are kept here because unbind detaches their listeners after the
   * activity's fields are nulled; the inaccessible click view has no activity field at all.
   */
  private View startButtonView;

  private View restartButtonView;

  private View closeOrDoneButtonView;

  private View anchorInaccessibleView;

  /**
   * Each lookup throws if the id is missing from the layout or, for typed lookups, the view has
   * another class; the quoted text names the field or method in that error.
   */
  public AnchorLocationCaptureActivity_ViewBinding(AnchorLocationCaptureActivity target,
      View source) {
    this.target = target;

    View view;
    target.accuracyTitleValue = Utils.findRequiredViewAsType(source, R.id.accuracy_title_value, "field 'accuracyTitleValue'", TextView.class);
    target.locationFixTitleValue = Utils.findRequiredViewAsType(source, R.id.location_fix_title_value, "field 'locationFixTitleValue'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", ProgressBar.class);
    target.resultTable = Utils.findRequiredViewAsType(source, R.id.result_table, "field 'resultTable'", TableLayout.class);
    // Start, restart and done are each looked up once, cast into the field and given a click
    // listener, so one view serves both the field and its handler.
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'onClickStart'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", Button.class);
    startButtonView = view;
    // Debounced listeners drop a click that follows another too closely, so a double tap does not
    // call onClickStart twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickStart();
      }
    });
    // Bound as a plain View; no click is attached under this id.
    target.anchorInaccessibleButton = Utils.findRequiredView(source, R.id.anchor_inaccessible_button, "field 'anchorInaccessibleButton'");
    view = Utils.findRequiredView(source, R.id.restart_button, "field 'restartButton' and method 'onClickRestart'");
    target.restartButton = Utils.castView(view, R.id.restart_button, "field 'restartButton'", Button.class);
    restartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickRestart();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_or_done_button, "field 'closeOrDoneButton' and method 'onClickDone'");
    target.closeOrDoneButton = Utils.castView(view, R.id.close_or_done_button, "field 'closeOrDoneButton'", Button.class);
    closeOrDoneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickDone();
      }
    });
    target.accuracyResultTextView = Utils.findRequiredViewAsType(source, R.id.accuracy_result_text_view, "field 'accuracyResultTextView'", TextView.class);
    target.latitudeResultTextView = Utils.findRequiredViewAsType(source, R.id.latitude_result_text_view, "field 'latitudeResultTextView'", TextView.class);
    target.longitudeResultTextView = Utils.findRequiredViewAsType(source, R.id.longitude_result_text_view, "field 'longitudeResultTextView'", TextView.class);
    target.altitudeTitleTextView = Utils.findRequiredViewAsType(source, R.id.altitude_title_text_view, "field 'altitudeTitleTextView'", TextView.class);
    target.altitudeResultTextView = Utils.findRequiredViewAsType(source, R.id.altitude_result_text_view, "field 'altitudeResultTextView'", TextView.class);
    target.groundAltitudeResultTextView = Utils.findRequiredViewAsType(source, R.id.ground_altitude_result_text_view, "field 'groundAltitudeResultTextView'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.antennaHeightView = Utils.findRequiredView(source, R.id.antennaHeightView, "field 'antennaHeightView'");
    target.antennaHeightValue = Utils.findRequiredViewAsType(source, R.id.antenna_height_value, "field 'antennaHeightValue'", AndroidDistanceInput.class);
    target.groundAltitudeView = Utils.findRequiredView(source, R.id.groundAltitudeView, "field 'groundAltitudeView'");
    // The inaccessible click comes from the view with id anchor_inaccessible, which is looked up
    // only for its listener and has no activity field.
    view = Utils.findRequiredView(source, R.id.anchor_inaccessible, "method 'onClickAnchorInaccessible'");
    anchorInaccessibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickAnchorInaccessible();
      }
    });
  }

  /**
   * A second unbind throws IllegalStateException instead of clearing twice.
   */
  @Override
  public void unbind() {
    AnchorLocationCaptureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any activity method that touches them
    // would fail.
    target.accuracyTitleValue = null;
    target.locationFixTitleValue = null;
    target.spinner = null;
    target.resultTable = null;
    target.startButton = null;
    target.anchorInaccessibleButton = null;
    target.restartButton = null;
    target.closeOrDoneButton = null;
    target.accuracyResultTextView = null;
    target.latitudeResultTextView = null;
    target.longitudeResultTextView = null;
    target.altitudeTitleTextView = null;
    target.altitudeResultTextView = null;
    target.groundAltitudeResultTextView = null;
    target.mapView = null;
    target.antennaHeightView = null;
    target.antennaHeightValue = null;
    target.groundAltitudeView = null;

    // Detaching the listeners drops the activity reference each one captured through target.
    startButtonView.setOnClickListener(null);
    startButtonView = null;
    restartButtonView.setOnClickListener(null);
    restartButtonView = null;
    closeOrDoneButtonView.setOnClickListener(null);
    closeOrDoneButtonView = null;
    anchorInaccessibleView.setOnClickListener(null);
    anchorInaccessibleView = null;
  }
}
