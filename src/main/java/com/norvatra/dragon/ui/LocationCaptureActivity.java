/*
 * Runs a location-capture screen. A presenter built from the launching intent calls back into this
 * view to move the screen through three states: a waiting state with a start button, a progress
 * spinner, and a result table. Live location updates refresh the accuracy and fix labels, and a
 * map shows or clears the captured point. The view fields are filled when ButterKnife.bind runs in
 * setupContent, so later view access assumes that has happened. Clicks are forwarded to the
 * presenter cast as AltitudeView, and a finished capture goes back to the caller with the field
 * name and annotation read at startup.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.LocationCaptureIntent;

import app.departments.DotMapController;

import app.dragon.helpers.AppLogger;

import app.device.DeviceProfile;

import app.presenter.AltitudeView;
import app.presenter.LocationPresenter;
import app.presenter.LocationResultView;

import org.greenrobot.eventbus.EventBus;

import app.annotation.Annotation;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.form.AndroidDistanceInput;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;

public class LocationCaptureActivity extends BaseActivity implements LocationResultView {
    private static final String TAG = LocationCaptureActivity.class.getSimpleName();

    /**
     * Must be bound before setupContent hands it to DotMapController, which is why
     * ButterKnife.bind comes first there.
     */
    MapView mapView;

    Button startButton;

    TextView captureLocationDirections;

    Button restartButton;

    Button closeOrDoneButton;

    TextView accuracyResultTextView;
    TextView latitudeResultTextView;
    TextView longitudeResultTextView;
    TextView altitudeResultTextView;
    TextView groundAltitudeResultTextView;
    TableLayout resultTable;
    ProgressBar spinner;
    TextView altitudeTitleTextView;
    View accuracyTitle;
    TextView accuracyTitleValue;
    View locationFixTitle;
    TextView locationFixTitleValue;
    View antennaHeightView;
    AndroidDistanceInput antennaHeightValue;
    View groundAltitudeView;

    /**
     * Injected in setupContent; isPlusModel decides whether the antenna-height editor appears
     * after a new capture.
     */
    DeviceProfile updateManager;

    private DotMapController mapController;

    /**
     * callerId and annotation are read once in createPresenter and reused in returnResult, so the
     * result carries the same identifiers the caller sent.
     */
    private String callerId;
    private Annotation annotation;
    /**
     * A non-null value means the warning is showing, which keeps showLocationWarning and
     * hideLocationWarning from acting twice.
     */
    private Snackbar locationSnackbar;

    /**
     * Zero means no wait timer is running. It is set by the first update without a usable accuracy
     * and reset to zero when a usable fix enables the start button.
     */
    long startTimeMillis = 0;

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // Layout and binding come before the map controller is built, because mapView stays null
        // until ButterKnife.bind fills it.
        setContentView(R.layout.activity_altitude_capture);
        ButterKnife.bind(this);

        mapController = new DotMapController(this, mapView);

        // The controller gets its dependencies before registerGestureListener runs on it.
        DragonApplication.getComponent(getApplicationContext()).inject(mapController);
        mapController.registerGestureListener();

        // Fills updateManager and the activity's other injected members.
        DragonApplication.getComponent(getApplicationContext()).inject(this);
    }

    @Override
    public void closeScreen() {
        // Calls the superclass directly, because this class's own onBackPressed only asks the
        // presenter to stop and would not close the screen.
        super.onBackPressed();
    }

    @Override
    public void showLocationWarning() {
        // Only the first call disables start and creates the snackbar; repeated calls while it is
        // showing do nothing.
        if (locationSnackbar == null) {
            startButton.setEnabled(false);
            locationSnackbar = createLocationSnackbar();
        }
    }

    @Override
    public void hideLocationWarning() {
        // Re-enables start only if a warning was actually showing.
        if (locationSnackbar != null) {
            startButton.setEnabled(true);
            locationSnackbar.dismiss();
            locationSnackbar = null;
        }
    }

    @Override
    protected AltitudeView createPresenter(Bundle savedInstanceState, EventBus eventBus) {
        // All three values come from the launching intent; the field name is read from its extras.
        GSONLocationResult locationData = LocationCaptureIntent.getLocationData(getIntent());
        callerId = FieldCaptureIntent.getFieldName(getIntent().getExtras());
        annotation = CaptureArgs.getCollectionTimingEvent(getIntent());

        LocationPresenter presenter = new LocationPresenter(this, eventBus, locationData, annotation);
        DragonApplication.getComponent(getApplicationContext()).inject(presenter);
        return presenter;
    }

    @Override
    public void showCaptureStart() {
        // Start is visible but disabled here; onLocationUpdate enables it once an update arrives
        // with a non-null accuracy.
        hideAllControls();
        startButton.setVisibility(View.VISIBLE);
        startButton.setEnabled(false);
        captureLocationDirections.setVisibility(View.VISIBLE);
        // Passing null makes updateMapLocation remove the collection layers, provided the map is
        // ready.
        updateMapLocation(null); // hide the current location dot on the map
    }

    @Override
    public void showProgress() {
        hideAllControls();
        // The progress is reset before the spinner is shown, so a value from an earlier run never
        // appears.
        spinner.setProgress(0);
        spinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateProgress(int degrees) {
        // The degrees value goes straight into the progress bar, whose maximum comes from the
        // layout.
        spinner.setProgress(degrees);
        updateMapLocation(null); // remove the location
    }

    /**
     * INVISIBLE keeps each control's layout space, so the screen does not reflow between states.
     */
    private void hideAllControls() {
        startButton.setVisibility(View.INVISIBLE);
        restartButton.setVisibility(View.INVISIBLE);
        closeOrDoneButton.setVisibility(View.INVISIBLE);
        resultTable.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.INVISIBLE);
        captureLocationDirections.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showSavedResult(GSONLocationResult locationResult) {
        // A saved result is read-only: there is no restart and the antenna input is disabled. The
        // antenna rows appear only for a height above zero, so a height of 0 keeps the plain
        // altitude title.
        showLocationResult(locationResult);
        restartButton.setVisibility(View.INVISIBLE);
        antennaHeightValue.setEnabled(false);
        if (locationResult.getAntennaHeight() > 0) {
            showAntennaHeight(locationResult.getAntennaHeight());
        }
    }

    /**
     * Fills the antenna input, reveals the antenna and ground-altitude rows, and swaps in the
     * antenna-aware altitude title.
     */
    private void showAntennaHeight(double antennaHeight) {
        antennaHeightValue.setDistanceInMeters(antennaHeight);
        antennaHeightView.setVisibility(View.VISIBLE);
        antennaHeightValue.setVisibility(View.VISIBLE);
        groundAltitudeView.setVisibility(View.VISIBLE);
        altitudeTitleTextView.setText(R.string.altitude_capture_antenna_percentage);
    }

    /**
     * The start, done and restart handlers are wired up by LocationCaptureActivity_ViewBinding and
     * only forward to the presenter.
     */
    public void onClickStart() {
        ((AltitudeView) getPresenter()).start();
    }

    /**
     * Done reports visibility true to the presenter; requestClose reports false.
     */
    public void onClickDone() {
        ((AltitudeView) getPresenter()).onVisibilityChanged(true);
    }

    public void onClickRestart() {
        ((AltitudeView) getPresenter()).reset();
    }

    public void onClickAntennaHeightInfo() {
        // The dialog layout is inflated without a parent. Its own OK button dismisses it, and
        // because it is cancelable, back also closes it.
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_information_antennaheight, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogLayout)
                .setCancelable(true)
                .create();

        View okButton = dialogLayout.findViewById(R.id.info_ok);
        okButton.setOnClickListener((view) -> dialog.dismiss());

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the screen resumes while waiting, one update built from fixed values runs through
        // onLocationUpdate. Start is then forced disabled whichever branch that update took, and
        // only a later update can enable it.
        if (startButton.getVisibility() == View.VISIBLE) {
            onLocationUpdate(new GSONGeographicLocation(0, 0, 0, -1.0f));
            startButton.setEnabled(false);
        }
    }


    @Override
    public void onLocationUpdate(GSONGeographicLocation location) {
        String startButtonText;

        // A null location or null accuracy counts as still waiting, and the start button shows the
        // elapsed wait time instead of a label.
        if (location == null || location.getAccuracy() == null) {
            // no usable fix yet: the start button shows how long we have been waiting
            if (startTimeMillis == 0) {
                startTimeMillis = System.currentTimeMillis();
            }

            // For example, 125,000 ms since startTimeMillis gives 125 seconds, which is 2 minutes
            // and 5 seconds, shown as "02:05".
            int elapsedSeconds = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;

            startButtonText = String.format("%02d:%02d", minutes, seconds);
            startButton.setText(startButtonText);
            startButton.setEnabled(false);
        } else {
            // Only the first usable fix while start is visible and disabled switches it to START.
            // Clearing the timer makes the next loss of fix count again from 00:00.
            if (startButton.getVisibility() == View.VISIBLE && !startButton.isEnabled()) {
                startButton.setEnabled(true);
                startButton.setText("START");
                startTimeMillis = 0;
            }
        }

        // Both helpers also run for a null location and handle null themselves.
        updateAccuracyViews(location);
        centerMapOnAccuracy(location);
    }

    private void updateAccuracyViews(GSONGeographicLocation location) {
        accuracyTitle.setVisibility(View.VISIBLE);
        // The accuracy label is shown for every update, null included; the text comes from
        // getAccuracyText.
        accuracyTitleValue.setText(getAccuracyText(location));

        if (location != null) {
            // The quality indicator is used directly as an index into the fix-description array,
            // and any negative value falls back to entry 0.
            if (location.getQualityIndicator() >= 0) {
                locationFixTitle.setVisibility(View.VISIBLE);
                String fixQualityIndicator =
                        getResources().getStringArray(R.array.location_fix_descriptions)[location.getQualityIndicator()];
                locationFixTitleValue.setText(fixQualityIndicator);
            } else {
                locationFixTitle.setVisibility(View.VISIBLE);
                String fixQualityIndicator =
                        getResources().getStringArray(R.array.location_fix_descriptions)[0];
                locationFixTitleValue.setText(fixQualityIndicator);
            }
        }
    }

    private void centerMapOnAccuracy(GSONGeographicLocation location) {
        // The camera follows the fix only while accuracy is positive and no measure points exist,
        // so a placed marker keeps the view where it is.
        if (mapController != null &&
                location != null &&
                location.getAccuracy() != null &&
                location.getAccuracy() > 0 &&
                mapController.hasNoMeasurePoints()) {
            Point markerPoint = Point.fromLngLat(location.getLongitude(), location.getLatitude());
            moveCameraTo(markerPoint);
        }
    }

    /**
     * When we get a result:
     * -HIDE ALL CONTROLS (spinner, title, START)
     * -SHOW TABLE
     * -SHOW THE CLOSE BUTTON
     */
    @Override
    public void showCapturedResult(GSONLocationResult locationResult) {
        showLocationResult(locationResult);
        restartButton.setVisibility(View.VISIBLE);

        // On plus models, each change of antenna height asks the presenter to recompute the
        // altitude and rewrites the ground-altitude cell.
        if (updateManager.isPlusModel()) {
            antennaHeightValue.setDistanceChangedListener(newHeight -> {
                double newAltitude = ((AltitudeView) getPresenter()).adjustAltitude(newHeight);
                groundAltitudeResultTextView.setText(formatDistanceText(newAltitude));
            });
            showAntennaHeight(locationResult.getAntennaHeight());
        }
    }

    private void showLocationResult(GSONLocationResult locationResult) {
        // The accuracy and fix titles use GONE, unlike the INVISIBLE of hideAllControls, so they
        // free their space for the result table.
        hideAllControls();
        closeOrDoneButton.setVisibility(View.VISIBLE);
        resultTable.setVisibility(View.VISIBLE);
        accuracyTitle.setVisibility(View.GONE);
        locationFixTitle.setVisibility(View.GONE);

        final GSONGeographicLocation location = locationResult.getLocation();
        // Coordinates are shown to five decimals, while the altitudes and accuracy use the
        // distance formatter.
        latitudeResultTextView.setText(formatFiveDecimals(location.getLatitude()));
        longitudeResultTextView.setText(formatFiveDecimals(location.getLongitude()));
        // The altitude row shows getIkeAltitude, while the ground-altitude row shows the
        // location's own altitude.
        altitudeResultTextView.setText(formatDistanceText(locationResult.getIkeAltitude()));
        groundAltitudeResultTextView.setText(formatDistanceText(location.getAltitude()));
        // A result with no accuracy shows "N/A" instead of a distance.
        if (location.getAccuracy() == null) {
            accuracyResultTextView.setText("N/A");
        } else {
            accuracyResultTextView.setText(formatDistanceText(location.getAccuracy()));
        }

        // Drawing is deferred to the map-ready callback, because updateMapLocation ignores calls
        // made before the map has loaded.
        mapController.setMapReadyCallback(mapbox -> updateMapLocation(locationResult.getLocation()));
    }

    private void updateMapLocation(GSONGeographicLocation location) {
        // Calls before the map is ready are logged and dropped, not queued.
        if (mapController == null || !mapController.isMapReady()) {
            AppLogger.debug(TAG, "Ignoring current location until map is loaded");
            return;
        }

        // Null clears the collection layers. A real location adds a marker and centres on it only
        // while there are no measure points.
        if (location == null) {
            mapController.removeCollectionLayers();
        } else if (mapController.hasNoMeasurePoints()) {
            Point markerPoint = Point.fromLngLat(location.getLongitude(), location.getLatitude());
            mapController.addPointMarker(markerPoint);
            moveCameraTo(markerPoint);
        }
    }

    public void moveCameraTo(Point point) {
        if (mapController != null) {
            mapController.moveCamera(mapController.createCenteredCamera(point));
        }
    }

    /**
     * Back does not close the screen itself; it asks the presenter to stop.
     */
    @Override
    public void onBackPressed() {
        ((AltitudeView) getPresenter()).stop();
    }

    @Override
    public void returnResult(GSONLocationResult result) {
        // The result intent carries the same callerId and annotation read in createPresenter, is
        // set with RESULT_OK, and then the activity finishes.
        final Intent locationResultIntent = new LocationCaptureIntent(result, callerId, annotation);
        setResult(RESULT_OK, locationResultIntent);
        finish();
    }

    @Override
    public void requestClose() {
        ((AltitudeView) getPresenter()).onVisibilityChanged(false);
    }

}
