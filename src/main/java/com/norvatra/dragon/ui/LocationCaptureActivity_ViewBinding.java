/*
 * Connects LocationCaptureActivity's view fields and click handlers to its inflated layout. The
 * constructor looks up each view by resource id in the source view and stores it in the activity's
 * package-visible fields. It also wires four clickable views to the activity's onClick methods
 * through debouncing listeners. The required-view lookups fail straight away on a missing id or
 * wrong view type, instead of leaving a null field to fail later. unbind undoes all of this and
 * may run only once; the four click views are kept in fields only so their listeners can be
 * cleared there.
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

public class LocationCaptureActivity_ViewBinding implements Unbinder {
    /**
     * Stays non-null until unbind, which also uses it to detect a second call.
     */
    private LocationCaptureActivity target;

    /**
     * These hold the clickable views only so unbind can detach their listeners.
     */
    private View startButtonView;
    private View restartButtonView;
    private View closeOrDoneButtonView;
    private View antennaHeightInfoView;

    public LocationCaptureActivity_ViewBinding(final LocationCaptureActivity target, View source) {
        this.target = target;

        View view;
        // The quoted field description is used in the error when the lookup fails.
        target.accuracyTitle = Utils.findRequiredView(source, R.id.accuracy_title, "field 'accuracyTitle'");
        target.accuracyTitleValue = Utils.findRequiredViewAsType(source, R.id.accuracy_title_value, "field 'accuracyTitleValue'",
                TextView.class);
        target.locationFixTitle = Utils.findRequiredView(source, R.id.location_fix_title, "field 'locationFixTitle'");
        target.locationFixTitleValue = Utils.findRequiredViewAsType(source, R.id.location_fix_title_value, "field 'locationFixTitleValue'",
                TextView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", ProgressBar.class);
        target.resultTable = Utils.findRequiredViewAsType(source, R.id.result_table, "field 'resultTable'", TableLayout.class);
        // One lookup serves both the field and the click listener, and castView checks that the
        // view really is a Button.
        view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'onClickStart'");
        target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", Button.class);
        startButtonView = view;
        // The debouncing listener drops repeated taps that arrive in quick succession, so start is
        // not triggered twice by one quick double-tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickStart();
            }
        });
        target.captureLocationDirections = Utils.findRequiredViewAsType(source, R.id.capture_altitude_directions, "field 'captureLocationDirections'",
                TextView.class);
        view = Utils.findRequiredView(source, R.id.restart_button, "field 'restartButton' and method 'onClickRestart'");
        target.restartButton = Utils.castView(view, R.id.restart_button, "field 'restartButton'", Button.class);
        restartButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickRestart();
            }
        });
        view = Utils.findRequiredView(source, R.id.close_or_done_button, "field 'closeOrDoneButton' and method 'onClickDone'");
        target.closeOrDoneButton = Utils.castView(view, R.id.close_or_done_button, "field 'closeOrDoneButton'", Button.class);
        closeOrDoneButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickDone();
            }
        });
        target.accuracyResultTextView = Utils.findRequiredViewAsType(source, R.id.accuracy_result_tv, "field 'accuracyResultTextView'",
                TextView.class);
        target.latitudeResultTextView = Utils.findRequiredViewAsType(source, R.id.latitude_result_tv, "field 'latitudeResultTextView'",
                TextView.class);
        target.longitudeResultTextView = Utils.findRequiredViewAsType(source, R.id.longitude_result_tv, "field 'longitudeResultTextView'",
                TextView.class);
        target.altitudeTitleTextView = Utils.findRequiredViewAsType(source, R.id.altitude_title_tv, "field 'altitudeTitleTextView'",
                TextView.class);
        target.altitudeResultTextView = Utils.findRequiredViewAsType(source, R.id.altitude_result_tv, "field 'altitudeResultTextView'",
                TextView.class);
        target.groundAltitudeResultTextView = Utils.findRequiredViewAsType(source, R.id.ground_altitude_result_tv, "field 'groundAltitudeResultTextView'",
                TextView.class);
        // The activity builds DotMapController from this field right after binding, so it must be
        // set here.
        target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
        target.antennaHeightView = Utils.findRequiredView(source, R.id.antenna_height_title, "field 'antennaHeightView'");
        target.antennaHeightValue = Utils.findRequiredViewAsType(source, R.id.antenna_height, "field 'antennaHeightValue'",
                AndroidDistanceInput.class);
        target.groundAltitudeView = Utils.findRequiredView(source, R.id.ground_altitude_title, "field 'groundAltitudeView'");
        // This view is not stored on the activity; only its click listener is installed, and it
        // opens the antenna-height help dialog.
        view = Utils.findRequiredView(source, R.id.info_about_antenna_height, "method 'onClickAntennaHeightInfo'");
        antennaHeightInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickAntennaHeightInfo();
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared before the fields are, so a second unbind throws instead of touching
        // released views.
        LocationCaptureActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.accuracyTitle = null;
        target.accuracyTitleValue = null;
        target.locationFixTitle = null;
        target.locationFixTitleValue = null;
        target.spinner = null;
        target.resultTable = null;
        target.startButton = null;
        target.captureLocationDirections = null;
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

        // Listeners are removed so the views no longer point back at the activity.
        startButtonView.setOnClickListener(null);
        startButtonView = null;
        restartButtonView.setOnClickListener(null);
        restartButtonView = null;
        closeOrDoneButtonView.setOnClickListener(null);
        closeOrDoneButtonView = null;
        antennaHeightInfoView.setOnClickListener(null);
        antennaHeightInfoView = null;
    }
}
