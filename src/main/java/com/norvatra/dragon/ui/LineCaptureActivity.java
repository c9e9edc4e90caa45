/*
 * Runs line capture on a map, in manual or continuous mode, as the view of a
 * ContinuousLinePresenter that it builds from the intent extras. Button presses and back presses
 * are forwarded to that presenter. The presenter calls back into the view methods to draw points,
 * update distance and point count, report location fixes and headings, and open confirmation
 * dialogs. A modal panel holds a bearing row, a distance/points summary and a status row. Until a
 * fix with positive accuracy arrives, the status row shows an animated waiting text driven by a
 * Handler timer. The result goes back through finishWithPoints as a LineCaptureIntent that repeats
 * the incoming extras with the collected points.
 */
package com.norvatra.dragon.ui;

import app.annotation.Annotation;
import app.ui.misc.CaptureMode;
import org.greenrobot.eventbus.EventBus;
import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.LineCaptureIntent;
import app.departments.DotMapController;
import app.presenter.ContinuousLinePresenter;
import app.presenter.MeasurementDataView;
import app.dragon.helpers.GeoJsonFeatures;
import app.dragon.helpers.UnitFormatter;
import modalrows.BearingIndicator;
import modalrows.InfoRow;
import modalrows.ResourceStrings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.network.fieldData.GSONLinePoint;
import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.ui.modal.MapToolModal;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Captures a line, either point by point or continuously, and returns the
 * collected points as the activity result.
 */
public class LineCaptureActivity extends BaseActivity implements MeasurementDataView {

	/**
	 * ButterKnife.bind in setupContent fills these four views, so every method touching them has
	 * to run after that call.
	 */
	@BindView(R.id.mapView)
	MapView mapView;
	@BindView(R.id.modal)
	MapToolModal modal;
	@BindView(R.id.addPointButton)
	FloatingActionButton addPointButton;
	@BindView(R.id.pauseButton)
	FloatingActionButton pauseButton;

	/**
	 * Created in setupContent; the map methods below return early while it is still null.
	 */
	private DotMapController lineMap;
	private BearingIndicator bearingIndicator;
	private InfoRow summaryRow;
	private InfoRow statusRow;
	/**
	 * Held while the persistent location message is up; null means none is held.
	 */
	private Snackbar locationSnackbar;
	/**
	 * Set on the first fix with positive accuracy so the camera is centered on the position once.
	 */
	private boolean hasCentered;

	/**
	 * Both are read from the intent in createPresenter. A null captureMode takes the manual branch
	 * wherever it is compared with CONTINUOUS, and null continuousSettings turns off the distance
	 * warning and empties the settings text.
	 */
	private CaptureMode captureMode;
	private ContinuousSettings continuousSettings;

	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, so tickTask
	 * runs on the UI thread and may touch views.
	 */
	private final Handler handler = new Handler();
	/**
	 * timerRunning guards startTimer and stopTimer so repeated calls neither reset startTime nor
	 * post a second tick chain; startTime is the wall-clock base of the elapsed display.
	 */
	private boolean timerRunning;
	private long startTime;
	private int dotPhase;
	/**
	 * Keeps reposting itself until stopTimer removes it, redrawing the waiting text on each run.
	 */
	private final Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			updateTimerText();
			handler.postDelayed(this, 200); // refresh five times a second
		}
	};

	/**
	 * Keeps fitted points clear of the modal: its bottom edge plus 16 dp in pixels, e.g. density
	 * 2.0 and a modal bottom of 600 px give 632.
	 */
	private double computeBottomPadding() {
		float density = getResources().getDisplayMetrics().density;
		float padding = 16 * density;
		return modal.getBottom() + padding;
	}

	/**
	 * Empty for null settings, the interval in seconds for time mode (e.g. "10 s"), otherwise the
	 * distance formatted in feet or meters.
	 */
	private String formatSettings(ContinuousSettings cs) {
		if (cs == null) return "";
		if (cs.isTime()) {
			return cs.getSeconds() + " s";
		} else {
			return UnitFormatter.formatFeetOrMeters(this, cs.getDistance());
		}
	}

	/**
	 * Builds the panel: compass and summary share a horizontal row, then a status row whose third
	 * cell shows the settings only in continuous mode. startTimer writes into statusRow, so it has
	 * to come after the row is created.
	 */
	private void setupModal() {
		modal.hideTitle();
		modal.setOnCloseListener(null);

		// TOP ROW: Compass
		MapToolModal.RowBuilder h = modal.addHorizontalRow();
		bearingIndicator = h.addDefaultRow();

		// DISTANCE + POINTS summary
		summaryRow = h.addCellRow(
				ResourceStrings.of(R.string.distance),
				ResourceStrings.of(R.string.points));
		// Starts at zero distance and zero points until the presenter calls updateDistance and
		// updatePointCount.
		summaryRow.setTextSizes(12f, 22f);
		summaryRow.setValue(0, formatDistanceText(0));
		summaryRow.setValue(1, "0");

		modal.addDivider();

		if (captureMode == CaptureMode.CONTINUOUS) {
			statusRow = modal.addCellRow(
					ResourceStrings.of(R.string.status),
					ResourceStrings.of(R.string.waiting),
					ResourceStrings.of(R.string.settings)
			);
			statusRow.setValue(2, formatSettings(continuousSettings));
		} else {
			statusRow = modal.addCellRow(
					ResourceStrings.of(R.string.status),
					ResourceStrings.of(R.string.waiting)
			);
		}
		startTimer();
	}

	/**
	 * Restores the status label and the normal color of cell 1, which updateDistanceWarning may
	 * have tinted. It also removes any pending tick before posting, so only one tick chain exists.
	 */
	private void startTimer() {
		if (timerRunning) return;
		timerRunning = true;
		startTime = System.currentTimeMillis();
		dotPhase = 0;

		if (bearingIndicator != null) bearingIndicator.show();

		statusRow.setValue(0, getString(R.string.measuring));
		statusRow.resetColor(1);

		handler.removeCallbacks(tickTask);
		handler.post(tickTask); // show immediately
	}

	/**
	 * The last waiting text stays on screen until a fix overwrites it.
	 */
	private void stopTimer() {
		if (!timerRunning) return;
		timerRunning = false;
		handler.removeCallbacks(tickTask);
	}

	/**
	 * In distance mode, accuracy larger than the capture interval tints cell 1 with the bad-GPS
	 * color. For example, accuracy 8 against an interval of 5 is flagged, while 4 is not. Time
	 * mode or missing settings keep the normal color.
	 */
	private void updateDistanceWarning(double accuracy) {
		if (continuousSettings != null && !continuousSettings.isTime()) {
			double targetDistance = continuousSettings.getDistance();
			if (accuracy > targetDistance) {
				statusRow.setValueColor(1, getResources().getColor(R.color.gpsBad));
			} else {
				statusRow.resetColor(1);
			}
		} else {
			statusRow.resetColor(1);
		}
	}

	/**
	 * Elapsed whole seconds are split into minutes and seconds, e.g. 125000 ms gives 125 s, then
	 * min 2 and sec 5, shown as "02:05".
	 */
	private void updateTimerText() {
		long now = System.currentTimeMillis();
		int sec = (int) ((now - startTime) / 1000);
		int min = sec / 60;
		sec %= 60;

		String time = String.format(Locale.ENGLISH, "%02d:%02d", min, sec);

		// Advances before use, so the phase runs 1, 2, 3, 0 and repeats.
		dotPhase = (dotPhase + 1) % 4;
		String base = getString(R.string.waiting_gps_fix);
		StringBuilder sb = new StringBuilder(base);
		int start = sb.length();

		// Three dots are always appended so the text width stays fixed; the span below hides the
		// ones not due yet.
		for (int i = 0; i < 3; i++) sb.append('.');

		sb.append('\n').append(time);

		SpannableString s = new SpannableString(sb);
		// Fully transparent ARGB color over the dots from index dotPhase onward: phase 1 shows one
		// dot and hides two, phase 0 hides all three.
		int fade = 0x00000000;
		s.setSpan(new ForegroundColorSpan(fade),
				start + dotPhase,
				start + 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		statusRow.setValue(1, s);
	}

	/**
	 * Builds the result from this activity's own extras plus the points, so the caller gets back
	 * the mode, antenna height, settings, annotation and field name it passed in.
	 */
	@Override
	public void finishWithPoints(ArrayList<GSONLinePoint> points) {
		CaptureMode mode = LineCaptureIntent.getMode(getIntent());
		double antennaHeight = LineCaptureIntent.getAntennaHeight(getIntent());
		ContinuousSettings settings = LineCaptureIntent.getContinuousSettings(getIntent());
		Annotation annotation = CaptureArgs.getCollectionTimingEvent(getIntent());
		String title = FieldCaptureIntent.getFieldName(getIntent().getExtras());

		LineCaptureIntent out = new LineCaptureIntent(this, title, mode, antennaHeight, settings, annotation);
		LineCaptureIntent.setPoints(out, points);
		setResult(RESULT_OK, out);
		finish();
	}

	/**
	 * Views are bound first because the map controller and setupModal both use them. The
	 * controller is injected before its gesture listener is registered, and this activity is
	 * injected before the panel is built.
	 */
	@Override
	protected void setupContent(Bundle savedInstanceState) {
		super.setupContent(savedInstanceState);

		setContentView(R.layout.activity_continuous_capture);
		ButterKnife.bind(this);

		lineMap = new DotMapController(this, mapView);
		DragonApplication.getComponent(getApplicationContext()).inject(lineMap);
		lineMap.registerGestureListener();

		DragonApplication.getComponent(getApplicationContext()).inject(this);
		setupModal();

		// Continuous mode swaps the add-point button for the pause button; manual mode does the
		// reverse.
		boolean isContinuous = captureMode == CaptureMode.CONTINUOUS;
		addPointButton.setVisibility(isContinuous ? View.GONE : View.VISIBLE);
		pauseButton.setVisibility(isContinuous ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showShortMessage() {
		Snackbar.make(mapView, R.string.short_line, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Confirm lets the presenter handle the empty line; cancel only closes the dialog.
	 */
	@Override
	public void showEndLineConfirm() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.end_line)
				.setMessage(R.string.line_has_no_points)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm, (d, w) -> ((ContinuousLinePresenter) getPresenter()).onLineEmpty())
				.show();
	}

	/**
	 * Refits the camera around the points with room for the modal, without redrawing the route.
	 */
	@Override
	public void showPointsOnMap(List<GSONLinePoint> points) {
		if (lineMap == null) return;
		List<Point> pts = GeoJsonFeatures.toPoints(points);
		lineMap.fitCameraToPointsWithPadding(pts, computeBottomPadding());
	}

	/**
	 * Discard only closes the dialog; Send hands the line to the presenter.
	 */
	@Override
	public void showSaveConfirm(final int points, double distance) {
		final String message = getString(R.string.line_capture_complete, points, formatDistanceText(distance));
		new AlertDialog.Builder(this)
				.setTitle(R.string.line_capture)
				.setMessage(message)
				.setNegativeButton(R.string.discard, null)
				.setPositiveButton(R.string.send, (d, w) -> ((ContinuousLinePresenter) getPresenter()).sendLine())
				.show();
	}

	/**
	 * Save passes the typed text to commitStartPoint. The cancel button and a back-press cancel
	 * both call clearStartLocation.
	 */
	@Override
	public void showNameInputDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View editLayout = inflater.inflate(R.layout.dialog_edit_text, null);

		EditText input = editLayout.findViewById(R.id.text);

		new AlertDialog.Builder(this)
				.setTitle(R.string.name_start_area)
				.setView(editLayout)
				.setCancelable(true)
				.setPositiveButton(R.string.save, (d, w) -> ((ContinuousLinePresenter) getPresenter()).commitStartPoint(input.getText().toString()))
				.setNegativeButton(R.string.cancel, (d, w) -> ((ContinuousLinePresenter) getPresenter()).clearStartLocation())
				.setOnCancelListener(dialog -> ((ContinuousLinePresenter) getPresenter()).clearStartLocation())
				.create().show();
	}

	/**
	 * Redraws the whole route from the given points and then refits the camera to it.
	 */
	@Override
	public void updateLinePoints(List<GSONLinePoint> points) {
		if (lineMap == null) return;

		List<Point> mbPoints = GeoJsonFeatures.toPoints(points);
		lineMap.drawRoute(mbPoints);
		lineMap.fitCameraToPointsWithPadding(mbPoints, computeBottomPadding());
	}

	@Override
	public void showLongMessage() {
		Snackbar.make(mapView, R.string.accuracy_too_low, Snackbar.LENGTH_LONG)
				.show();
	}

	/**
	 * Repeated calls keep a single snackbar because one is created only when none is held.
	 */
	@Override
	public void showPersistentMessage() {
		if (locationSnackbar == null) {
			locationSnackbar = createLocationSnackbar();
		}
	}

	/**
	 * Clearing the field lets the next showPersistentMessage build a fresh snackbar.
	 */
	@Override
	public void dismissPersistentMessage() {
		if (locationSnackbar != null) {
			locationSnackbar.dismiss();
			locationSnackbar = null;
		}
	}

	@Override
	public void updateDistance(double distance) {
		summaryRow.setValue(0, formatDistanceText(distance));
	}

	/**
	 * Null or invalid readings are ignored, leaving the last bearing shown.
	 */
	@Override
	public void onHeadingChanged(AttitudeReading attitude) {
		if (bearingIndicator != null && attitude != null && attitude.isValid()) {
			bearingIndicator.setBearing((float) attitude.getTrueBearingDegree());
		}
	}

	/**
	 * A fix without positive accuracy counts as no fix and keeps the waiting animation running. A
	 * usable fix stops the timer first, because the next tick would otherwise overwrite the
	 * accuracy text written to cell 1.
	 */
	@Override
	public void onLocationUpdate(GSONGeographicLocation location) {
		if (location == null) return;

		if (location.getAccuracy() == null || location.getAccuracy() <= 0) {
			startTimer();
			return;
		}

		stopTimer();

		// A negative quality indicator falls back to index 0 of the positioning quality labels.
		int idx = Math.max(location.getQualityIndicator(), 0);
		statusRow.setValue(0, getResources().getStringArray(R.array.positioning_quality)[idx]);
		statusRow.setValue(1, getAccuracyText(location));
		updateDistanceWarning(location.getAccuracy());

		// Only the first usable fix centers the camera; later fixes leave it to the route fitting.
		if (lineMap != null && !hasCentered) {
			hasCentered = true;
			Point p = Point.fromLngLat(location.getLongitude(), location.getLatitude());
			lineMap.moveCamera(lineMap.createCenteredCamera(p));
		}
	}

	/**
	 * Fills captureMode and continuousSettings, which setupContent, setupModal and
	 * updateDistanceWarning read. Points already in the intent become the presenter's starting
	 * line.
	 */
	@Override
	protected ContinuousLinePresenter createPresenter(Bundle savedInstanceState, EventBus bus) {
		captureMode = LineCaptureIntent.getMode(getIntent());
		double antennaHeight = LineCaptureIntent.getAntennaHeight(getIntent());
		continuousSettings = LineCaptureIntent.getContinuousSettings(getIntent());
		Annotation annotation = CaptureArgs.getCollectionTimingEvent(getIntent());

		ArrayList<GSONLinePoint> points = LineCaptureIntent.getPoints(getIntent());

		setTitle(captureMode == CaptureMode.CONTINUOUS ? R.string.continuous_line : R.string.manual_line);
		return new ContinuousLinePresenter(this, bus, captureMode, antennaHeight, continuousSettings, points, annotation);
	}

	@Override
	public void onFinishRequested() {
		finish();
	}

	/**
	 * Back is forwarded to the presenter's finishLine instead of finishing the activity here.
	 */
	@Override
	public void onBackPressed() {
		((ContinuousLinePresenter) getPresenter()).finishLine();
	}

	/**
	 * The add-point, end-line and pause buttons reach these handlers through the click listeners
	 * set in LineCaptureActivity_ViewBinding.
	 */
	public void onClickAddPoint() {
		((ContinuousLinePresenter) getPresenter()).startCapture();
	}

	public void onClickEndLine() {
		((ContinuousLinePresenter) getPresenter()).endCapture();
	}

	public void onClickPause() {
		((ContinuousLinePresenter) getPresenter()).togglePause();
	}

	/**
	 * Removes pending ticks before teardown so none touches the panel afterward, and hides the
	 * bearing indicator.
	 */
	@Override
	protected void onDestroy() {
		stopTimer();
		if (bearingIndicator != null) bearingIndicator.hide();
		super.onDestroy();
	}

	/**
	 * Ticks stop while the activity is paused.
	 */
	@Override
	protected void onPause() {
		stopTimer();
		super.onPause();
	}

	@Override
	public void updatePointCount(int count) {
		summaryRow.setValue(1, String.valueOf(count));
	}

	/**
	 * Paused shows the play icon with a resume description; running shows the pause icon.
	 */
	@Override
	public void updatePauseButton(boolean isPaused) {
		pauseButton.setImageResource(isPaused ? R.drawable.ic_play : R.drawable.ic_pause);
		pauseButton.setContentDescription(getString(isPaused ? R.string.resume : R.string.pause));
	}

}
