/*
 * Screen for capturing one anchor location, driven by a presenter through the LocationResultView
 * callbacks. It moves between a start state, where the start button stays disabled and shows a fix
 * timer until a location with accuracy arrives, a progress state with the spinner, and a result
 * state whose table and map point come from a GSONLocationResult; captured results can be
 * restarted, saved ones are read-only. Button handlers forward to the presenter. Exits go through
 * returnResult, closeScreen or the inaccessible button. The map is marked or recentred only while
 * its controller has no measure points.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.LocationCaptureIntent;

import app.departments.DotMapController;

import app.dragon.helpers.AppLogger;

import android.os.Bundle;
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

import app.presenter.AltitudeView;
import app.presenter.LocationPresenter;
import app.presenter.LocationResultView;

import app.annotation.Annotation;

import app.device.DeviceProfile;

import org.greenrobot.eventbus.EventBus;

public class AnchorLocationCaptureActivity extends BaseActivity
        implements LocationResultView {

    private static final String TAG = "AnchorLocationCaptureActivity";
    /**
     * Read only in showCapturedResult, where isPlusModel decides whether the antenna height input
     * and its altitude recalculation are offered.
     */
    DeviceProfile locationStatus;
    @BindView(R.id.accuracy_title_value)
    TextView accuracyTitleValue;
    @BindView(R.id.location_fix_title_value)
    TextView locationFixTitleValue;
    @BindView(R.id.spinner)
    ProgressBar spinner;
    @BindView(R.id.result_table)
    TableLayout resultTable;
    @BindView(R.id.start_button)
    Button startButton;
    @BindView(R.id.anchor_inaccessible_button)
    View anchorInaccessibleButton;
    @BindView(R.id.restart_button)
    Button restartButton;
    @BindView(R.id.close_or_done_button)
    Button closeOrDoneButton;
    @BindView(R.id.accuracy_result_text_view)
    TextView accuracyResultTextView;
    @BindView(R.id.latitude_result_text_view)
    TextView latitudeResultTextView;
    @BindView(R.id.longitude_result_text_view)
    TextView longitudeResultTextView;
    @BindView(R.id.altitude_title_text_view)
    TextView altitudeTitleTextView;
    @BindView(R.id.altitude_result_text_view)
    TextView altitudeResultTextView;
    @BindView(R.id.ground_altitude_result_text_view)
    TextView groundAltitudeResultTextView;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.antennaHeightView)
    View antennaHeightView;
    @BindView(R.id.antenna_height_value)
    AndroidDistanceInput antennaHeightValue;
    @BindView(R.id.groundAltitudeView)
    View groundAltitudeView;
    private DotMapController mapController;
    /**
     * Start of the current wait for a fix in epoch milliseconds; 0 means no wait is being timed.
     * onLocationUpdate sets it on the first fixless update and clears it once a fix re-enables the
     * start button.
     */
    long fixStartTime = 0L;

    /**
     * sessionId and hardware are read from the launch intent in createPresenter and sent back by
     * returnResult.
     */
    private String sessionId;
    /**
     * Set while the location warning is up and cleared when it is hidden, so repeated warning
     * calls create only one snackbar.
     */
    private Snackbar snackbar;
    private Annotation hardware;

    /**
     * Shows the antenna-height input with the given height in meters together with the
     * ground-altitude row, and retitles the altitude row for that layout.
     */
    private void showAntennaHeight(double antennaHeight) {
        antennaHeightValue.setDistanceInMeters(antennaHeight);
        antennaHeightView.setVisibility(View.VISIBLE);
        antennaHeightValue.setVisibility(View.VISIBLE);

        groundAltitudeView.setVisibility(View.VISIBLE);
        altitudeTitleTextView.setText(2131886367);
    }

    /**
     * showProgress, showCaptureStart and showResult call this first and then turn on only the
     * views their state needs.
     */
    private void hideResultViews() {
        startButton.setVisibility(View.INVISIBLE);
        restartButton.setVisibility(View.INVISIBLE);
        closeOrDoneButton.setVisibility(View.INVISIBLE);
        resultTable.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.INVISIBLE);
        anchorInaccessibleButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Shared by captured and saved results: fills latitude and longitude, the altitude row from
     * getIkeAltitude and the ground-altitude row from the location's own altitude.
     */
    private void showResult(GSONLocationResult result) {
        hideResultViews();
        closeOrDoneButton.setVisibility(View.VISIBLE);
        resultTable.setVisibility(View.VISIBLE);

        GSONGeographicLocation location = result.getLocation();

        latitudeResultTextView.setText(formatFiveDecimals(location.getLatitude()));
        longitudeResultTextView.setText(formatFiveDecimals(location.getLongitude()));
        altitudeResultTextView.setText(formatDistanceText(result.getIkeAltitude()));
        groundAltitudeResultTextView.setText(formatDistanceText(location.getAltitude()));
        // A result without accuracy shows N/A instead of a formatted distance.
        if (location.getAccuracy() == null) {
            accuracyResultTextView.setText("N/A");
        } else {
            accuracyResultTextView.setText(formatDistanceText(location.getAccuracy().floatValue()));
        }

        // The point is drawn through the map-ready callback rather than directly, since
        // updateMapLocation ignores locations until the map is ready.
        this.mapController.setMapReadyCallback((controller) -> updateMapLocation(result.getLocation()));
    }

    /**
     * Null clears the collection layers, as showCaptureStart and updateProgress use it; a location
     * adds a marker and centres the camera on it, but only while the controller has no measure
     * points. Before the map is ready the call is logged and dropped.
     */
    private void updateMapLocation(GSONGeographicLocation location) {
        if (this.mapController != null && this.mapController.isMapReady()) {
            if (location == null) {
                mapController.removeCollectionLayers();
            } else {
                if(mapController.hasNoMeasurePoints()) {
                    Point pointMarker = Point.fromLngLat(location.getLongitude(), location.getLatitude());
                    mapController.addPointMarker(pointMarker);
                    updateMapPoint(pointMarker);

                }
            }
        } else {
            AppLogger.debug(TAG, "Ignoring current location until map is loaded");
        }
    }

    /**
     * Accuracy text is set even for a null location; the fix-quality label changes only for a
     * non-null one.
     */
    private void updateFixInfo(GSONGeographicLocation location) {
        accuracyTitleValue.setText(getAccuracyText(location));
        if (location != null) {
            // The quality indicator indexes the fix-quality string array; a negative indicator
            // falls back to entry 0, so -1 shows the same label as 0.
            if (location.getQualityIndicator() >= 0) {
                String quality = getResources().getStringArray(2130903046)[location.getQualityIndicator()];
                locationFixTitleValue.setText(quality);
            } else {
                String quality = getResources().getStringArray(2130903046)[0];
                locationFixTitleValue.setText(quality);
            }
        }
    }

    /**
     * Unlike updateMapLocation this only recentres the camera and adds no marker, and only for a
     * location whose accuracy is present and not at or below zero, so an accuracy of -1 or 0 is
     * skipped.
     */
    private void updateMapMarker(GSONGeographicLocation location) {
        if (this.mapController != null && location != null && location.getAccuracy() != null
                && !(location.getAccuracy() <= 0)) {
            if(mapController.hasNoMeasurePoints()) {
                Point pointMarker = Point.fromLngLat(location.getLongitude(), location.getLatitude());

                updateMapPoint(pointMarker);
            }
        }
    }

    /**
     * Reports the screen as not visible to the presenter; onClickDone reports true through the
     * same call.
     */
    @Override
    public void requestClose() {
        ((AltitudeView) getPresenter()).onVisibilityChanged(false);
    }

    /**
     * Hands the result back to the caller with the session id and hardware annotation stored in
     * createPresenter, then finishes.
     */
    @Override
    public void returnResult(GSONLocationResult result) {
        setResult(RESULT_OK, new LocationCaptureIntent(result, sessionId, hardware));
        finish();
    }

    @Override
    public void showProgress() {
        hideResultViews();
        spinner.setProgress(0);
        spinner.setVisibility(View.VISIBLE);
    }

    /**
     * setContentView must run before ButterKnife.bind, and bind before the DotMapController is
     * built, because the controller is given the bound mapView.
     */
    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        setContentView(2131492892);
        ButterKnife.bind(this);
        mapController = new DotMapController(this, mapView);
        DragonApplication.getComponent(getApplicationContext()).inject(mapController);
        mapController.registerGestureListener();
        DragonApplication.getComponent(getApplicationContext()).inject(this);
    }

    @Override
    public void closeScreen() {
        super.onBackPressed();
    }

    @Override
    protected AltitudeView createPresenter(Bundle savedInstanceState, EventBus bus) {
        GSONLocationResult result = LocationCaptureIntent.getLocationData(this.getIntent());
        sessionId = FieldCaptureIntent.getFieldName(getIntent().getExtras());
        hardware = CaptureArgs.getCollectionTimingEvent(getIntent());
        LocationPresenter presenter = new LocationPresenter(this, bus, result, hardware);
        DragonApplication.getComponent(getApplicationContext()).inject(presenter);
        return presenter;
    }

    /**
     * Disables start while the warning shows, and hideLocationWarning re-enables it; a second
     * warning while one is shown changes nothing.
     */
    @Override
    public void showLocationWarning() {
        if (snackbar == null) {
            startButton.setEnabled(false);
            snackbar = createLocationSnackbar();
        }
    }

    public void updateMapPoint(Point point) {
        if (this.mapController != null) {
            mapController.moveCamera(mapController.createCenteredCamera(point));
        }
    }

    @Override
    public void hideLocationWarning() {
        if (snackbar != null) {
            this.startButton.setEnabled(true);
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * A location without accuracy counts as no fix and turns the start button into a disabled
     * mm:ss timer; the first fix with accuracy restores START and clears the timer. Fix info and
     * the map camera are updated in both cases.
     */
    @Override
    public void onLocationUpdate(GSONGeographicLocation location) {
        if (location == null || location.getAccuracy() == null) {
            // Timer example: fixStartTime is set at the first fixless update; an update 125000 ms
            // later gives 125 seconds, so minutes 2 and remainder 5, shown as 02:05. Minutes are
            // not capped, so 100 minutes shows 100:00.
            if (fixStartTime == 0) fixStartTime = System.currentTimeMillis();
            int seconds = (int) ((System.currentTimeMillis() - fixStartTime) / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            this.startButton.setText(String.format("%02d:%02d", minutes, seconds));
            this.startButton.setEnabled(false);
        } else {
            // Only a visible, disabled start button is restored, so a fix arriving in the progress
            // or result state neither brings START back nor resets the timer.
            if (startButton.getVisibility() == View.VISIBLE && !startButton.isEnabled()) {
                startButton.setEnabled(true);
                startButton.setText("START");
                fixStartTime = 0L;
            }
        }
        updateFixInfo(location);
        updateMapMarker(location);
    }

    @Override
    public void updateProgress(int progress) {
        spinner.setProgress(progress);
        updateMapLocation(null);
    }

    @Override
    public void showCapturedResult(GSONLocationResult result) {
        showResult(result);
        restartButton.setVisibility(View.VISIBLE);
        // locationStatus is injected in setupContent.
        if(locationStatus.isPlusModel()) {
            // Each antenna-height change asks the presenter for the adjusted altitude and rewrites
            // only the ground-altitude row; the altitude row set by showResult is left as is.
            antennaHeightValue.setDistanceChangedListener(distanceInMeters -> {
                double meters = ((AltitudeView) getPresenter()).adjustAltitude(distanceInMeters);
                groundAltitudeResultTextView.setText(formatDistanceText(meters));
            });
            showAntennaHeight(result.getAntennaHeight());
        }

    }

    /**
     * Back does not close the screen here; the presenter is told to stop, and closeScreen reaches
     * the platform back handling through super.
     */
    @Override
    public void onBackPressed() {
        ((AltitudeView) getPresenter()).stop();
    }

    /**
     * Returns the launch intent unchanged with result code 69 instead of RESULT_OK.
     */
    public void onClickAnchorInaccessible() {
        setResult(69, getIntent());
        finish();
    }

    public void onClickDone() {
        ((AltitudeView) getPresenter()).onVisibilityChanged(true);
    }

    public void onClickRestart() {
        ((AltitudeView) getPresenter()).reset();
    }

    public void onClickStart() {
        ((AltitudeView) getPresenter()).start();
    }

    /**
     * In the start state, a placeholder location built from zeros and -1f is fed through
     * onLocationUpdate to refresh the fix info, then start is forced disabled whatever that update
     * did, so it waits for the next location with accuracy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (startButton.getVisibility() == View.VISIBLE) {
            onLocationUpdate(new GSONGeographicLocation(0, 0, 0, -1f));
            this.startButton.setEnabled(false);
        }
    }

    /**
     * Saved results are read-only: restart is hidden, the antenna height input is disabled and the
     * height is shown only when above zero.
     */
    @Override
    public void showSavedResult(GSONLocationResult result) {
        showResult(result);
        restartButton.setVisibility(View.INVISIBLE);
        antennaHeightValue.setEnabled(false);
        if (result.getAntennaHeight() > 0.0) {
            showAntennaHeight(result.getAntennaHeight());
        }
    }

    /**
     * Shows start disabled until onLocationUpdate sees a fix, shows the inaccessible option, and
     * clears the map layers.
     */
    @Override
    public void showCaptureStart() {
        hideResultViews();
        startButton.setVisibility(View.VISIBLE);
        startButton.setEnabled(false);
        anchorInaccessibleButton.setVisibility(View.VISIBLE);
        this.updateMapLocation(null);
    }
}
