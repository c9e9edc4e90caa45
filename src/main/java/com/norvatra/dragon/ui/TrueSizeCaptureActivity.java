/*
 * Runs a camera capture screen that a presenter drives through view callbacks. setupContent
 * inflates the main layout and a device-specific layout into it, then injects dependencies and
 * binds the views. It then gives the presenter the camera preview and the brightness control.
 * createPresenter builds that presenter from the launching intent. Most callbacks only change the
 * visibility, text, tint or enabled state of bound views, or open dialogs. Three fields carry
 * state between calls: captureInProgress stops openSettings from re-enabling the capture button,
 * enableCapture and finishCapture swap the text size through savedTextSize, and showSummary
 * returns the measurements as the activity result and closes the screen.
 */
package com.norvatra.dragon.ui;

import app.dialog.DistanceDialogFactory;
import app.dialog.RecordingDialogFactory;

import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.IntentUtils;
import app.capture.intent.TrueSizeCaptureIntents;

import app.dragon.helpers.AngleUtils;
import app.dragon.helpers.AppLogger;
import app.dragon.helpers.DebuggableCheck;
import app.dragon.helpers.ImageUtils;
import app.dragon.helpers.MediatekPermissionHelper;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.system.OsConstants;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.DeviceProfile;
import app.measurement.GeoLocation;
import app.measurement.MeasurementResult;
import app.presenter.CameraContract;
import app.presenter.CapturePresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import com.google.android.material.snackbar.Snackbar;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.camera.CameraBrightnessControl;
import com.norvatra.dragon.camera.CameraPreviewZoomControl;
import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.ikecamera.CameraController;
import com.norvatra.ikecamera.CameraPreviewContext;

import app.annotation.Annotation;

import java.util.ArrayList;

import javax.inject.Inject;

import offset.CaptureScaleOffset;
import providers.ScaleOffsetProvider;

public class TrueSizeCaptureActivity extends BaseActivity implements CaptureView, CameraPreviewContext {

    /**
     * Log tag for the two failure messages written in showSaveError.
     */
    private static final String TAG = "TrueSizeCaptureActivity";

    /**
     * Held between showHint and onPaused. showHint creates one only when this is null, so at most
     * one is held at a time.
     */
    private Snackbar snackbar;
    /**
     * Counter that withDots cycles through 1..9 and then 0, so the row of dots grows and then
     * starts again.
     */
    private int dotCount = 0;
    /**
     * 0 means no GPS search is being timed. It is set on the first "searching" update and reset to
     * 0 when a fix arrives or GPS is absent.
     */
    private long gpsSearchStartMillis = 0;

    /**
     * Filled by the injection in setupContent before it is first read. It supplies the device
     * layout resource and the plus-model flag.
     */
    @Inject
    public DeviceProfile deviceProfile;
    /**
     * Package-private so the binding class can assign it. This field and the view fields below
     * stay null until ButterKnife.bind runs.
     */
    CameraController mCameraPreview;
    CameraPreviewZoomControl cameraPreviewZoomControl;
    ImageView laserCrossHairRed;
    ImageView laserCrossHairGreen;
    ImageButton captureButton;
    TextView titleTextView;
    TextView captureStateTextView;
    ImageView pointToPointPreview;
    RelativeLayout overlays;
    ImageView upForwardArrow;
    ImageView downBackwardArrow;
    ImageView rightArrow;
    ImageView leftArrow;
    TextView additionalTextDisplay;
    ImageButton infoButton;
    TextView sensorsPitch;
    TextView sensorsRoll;
    TextView sensorsBearing;
    TextView sensorsBearingRelative;
    TextView sensorsGps;
    TextView sensorsLaser;
    TextView sensorsLaserStatus;
    TextView sensorsCameraStatus;

    TextView aeLockIndicator;

    View cameraGuidelines;

    CameraBrightnessControl brightnessControl;

    TextView aimInstruction;

    /**
     * Loaded at the end of setupContent. clearOverlay starts it on the capture button and
     * showTutorial clears it.
     */
    private Animation blinkAnimation;
    /**
     * True between enableCapture and finishCapture. While true, setProgress adds a compass point
     * line.
     */
    private boolean additionalTextVisible = false;
    /**
     * Original text size in pixels, or 0 if enableCapture has never run. It is captured only once
     * so later calls cannot overwrite it with the enlarged size.
     */
    private float savedTextSize = 0;
    /**
     * Only ever assigned true or false literals, so unboxing it in openSettings never sees null.
     */
    private Boolean captureInProgress = false;

    // Appends a cycling row of 0-9 dots and a line break to show ongoing activity.
    private String withDots(String text) {
        // The counter advances before it is used. Starting from 0 the first call adds one dot, and
        // the call after nine dots adds none, leaving just the newline.
        dotCount = (dotCount + 1) % 10;
        for (int i=0; i< dotCount; i++) {
            text += ".";
        }
        return text + "\n";
    }

    private void hideArrows() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
        upForwardArrow.setVisibility(View.INVISIBLE);
        downBackwardArrow.setVisibility(View.INVISIBLE);
    }

    private void hideView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    private void collapseView(View view) {
        view.setVisibility(View.GONE);
    }

    private void setAdditionalTextBackground() {
        additionalTextDisplay.setBackgroundResource(R.drawable.capture_text_background);
    }

    // Colours the text and tints its compound drawables the same way.
    private void tintTextView(TextView textView, int color) {
        textView.setTextColor(color);
        // Returns four slots (left, top, right, bottom), and any unset slot is null.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                // MULTIPLY scales each drawable pixel by the colour, so white areas take the
                // colour exactly.
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        showView(sensorsBearing);
    }

    @Override
    public void resetCapture() {
        // GONE removes the overlays from layout entirely. finishCapture then restores the normal
        // text size.
        collapseView(overlays);
        hideInfoButton();
        finishCapture();
    }

    @Override
    public void clearOverlay() {
        // Locks input while work is pending. showTutorial undoes each of these steps.
        brightnessControl.setEnabled(false);
        captureButton.setEnabled(false);
        captureButton.startAnimation(blinkAnimation);
    }

    @Override
    public void hideControls() {
        aimInstruction.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading() {
        showView(overlays);
        hideArrows();
        additionalTextDisplay.setText("");
    }

    @Override
    public void enableCapture() {
        additionalTextVisible = true;
        if (savedTextSize == 0) {
            savedTextSize = additionalTextDisplay.getTextSize();
        }
        // getTextSize reports pixels while this sets 32sp. That is why finishCapture restores with
        // COMPLEX_UNIT_PX. For example, 48px is saved, 32sp is shown, and 48px is restored.
        additionalTextDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
    }

    @Override
    public void dismissDialog() {
        collapseView(sensorsBearing);
    }

    @Override
    public void showStartRecording() {
        RecordingDialogFactory.create(TrueSizeCaptureActivity.this).show();
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {

        super.setupContent(savedInstanceState);
        // Must come before the inflate below, which reads deviceProfile.
        DragonApplication.getComponent(getApplicationContext()).inject(this);

        setContentView(R.layout.activity_measurements);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The non-null root attaches the device layout inside the device_view container of the
        // main layout.
        inflater.inflate(deviceProfile.getLayoutResId(), (ViewGroup) findViewById(R.id.device_view));

        // Binding must follow both inflations. Every field stays null until this call
        // returns.
        ButterKnife.bind(this);

        ((CameraContract) getPresenter()).setCameraListener(getCameraPreview());
        ((CameraContract) getPresenter()).setBrightnessControl(brightnessControl);
        // The zoom control and the presenter share the one preview instance.
        cameraPreviewZoomControl.setCameraPreview(getCameraPreview());

        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.blink);
    }

    @Override
    public void onSaveStarted() {
        // The message embeds the domain string, and the positive button opens that same string as
        // a URI. The negative button only dismisses.
        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.report_upload__title)
                .setMessage(getResources().getString(R.string.app_login__toast_saving_to_cloud, getResources().getString(R.string.www_domain)))
                .setPositiveButton(R.string.login, (dialogInterface, i) ->
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getResources().getString(R.string.www_domain))))
                ).setNegativeButton(R.string.cancel, null)
                .create().show();
    }


    @Override
    public void showCountdown(int countdown) {
        // Writes the countdown number into the brightness slider's value.
        brightnessControl.setValue(countdown);
    }

    @Override
    public void showSaved() {
        appendDotsTo(R.string.startup__saved);
    }

    /**
     * Replaces the camera status text with the message after it passes through appendDots.
     */
    private void appendDotsTo(int message) {
        sensorsCameraStatus.setText(appendDots(getString(message)));
    }

    @Override
    public void startPreview() {
        // Drops the last frame's bitmap before hiding. onFrame sets a fresh bitmap before showing
        // the view again.
        pointToPointPreview.setImageBitmap(null);
        hideView(pointToPointPreview);
    }

    /**
     * Handles a failed save: when the device is out of space the capture
     * dialog is shown without a value; every failure is logged.
     */
    @Override
    public void showSaveError(Exception e) {
        // Only the cause's message is inspected. A failure with no cause, or with a cause that has
        // no message, takes the generic branch.
        Throwable cause = e.getCause();
        String causeMessage = cause != null ? cause.getMessage() : null;
        // Clears the pending flag so openSettings may enable the capture button again.
        captureInProgress = false;
        // errnoName gives the symbolic name, so a message such as "write failed: ENOSPC (No space
        // left on device)" matches.
        if ( causeMessage != null &&
                causeMessage.contains(OsConstants.errnoName(OsConstants.ENOSPC))) {
            // NaN stands for "no measured value"; the dialog gets no follow-up action.
            animateTo(Double.NaN, true, null);
            AppLogger.error(TAG, "No space left on device", e);
        } else {
            AppLogger.error(TAG,"Save capture failed for unknown reason", e);
        }
    }

    @Override
    public void showCaptureResult(GeoLocation info) {
        // No data, no accuracy, or an explicit searching flag each count as not having a fix.
        boolean searching = info == null || info.getAccuracy() == null || info.isSearching();
        if (!searching) {
            tintTextView(sensorsGps, getResources().getColor(R.color.color_active_text));
            gpsSearchStartMillis = 0;
            String[] levels = getResources().getStringArray(R.array.support__quality_indicator_values);
            int val = info.getQualityIndicator();
            // The quality indicator is used directly as an array index, so it must lie within the
            // length of the string array.
            String short_message = levels[val];
            // Plus models show accuracy plus the quality label; other models show only the label.
            if (deviceProfile.isPlusModel()) {
                sensorsGps.setText(getString(R.string.gps__accuracy_long, formatDistanceText(info.getAccuracy().floatValue()), short_message));
            } else {
                short_message = short_message + "\n";
                sensorsGps.setText(short_message);
            }
        } else {
            tintTextView(sensorsGps, getResources().getColor(R.color.color_inactive_text));
            if (info != null && info.isSearching()) {
                // The start time is fixed on the first searching update and kept on later ones, so
                // elapsed time keeps growing.
                if (gpsSearchStartMillis == 0) {
                    gpsSearchStartMillis = System.currentTimeMillis();
                }
                long elapsedMs = System.currentTimeMillis() - gpsSearchStartMillis;
                // For example, 125000 ms gives 125 s, which becomes "02:05". The dots advance by
                // one on each update.
                int elapsedSecs = (int) (elapsedMs / 1000);
                int minutes = elapsedSecs / 60;
                int seconds = elapsedSecs % 60;
                String timeStr = String.format("%02d:%02d", minutes, seconds);
                sensorsGps.setText(withDots(getString(R.string.gps__searching_compact)) + timeStr + "\n");
            } else {
                // Resetting here makes the next search start again from 00:00.
                gpsSearchStartMillis = 0;
                sensorsGps.setText(getString(R.string.gps__no_gps));
            }
        }

    }

    @Override
    public void setProgress(double progress) {
        if (additionalTextVisible) {
            // The same value is passed to both the distance formatter and the compass-point
            // conversion.
            additionalTextDisplay.setText(formatMeters(progress) + "\n" + AngleUtils.toCompassPoint(progress));
        } else {
            additionalTextDisplay.setText(formatMeters(progress));
        }
    }

    @Override
    public void resetZoom() {
        showView(sensorsPitch);
    }

    @Override
    public CaptureScaleOffset getSavedScaleOffset() {
        // Creates a new offset object on each call.
        return ScaleOffsetProvider.create(this);
    }

    @Override
    public int getControlLevel() {
        return brightnessControl.getValue();
    }

    @Override
    public void hideSpinner() {
        hideView(cameraGuidelines);
    }

    @Override
    public void showPermissionDenied() {
        appendDotsTo(R.string.on_ind__fail);
    }

    @Override
    public void showTutorial() {
        // Reverses clearOverlay and clears the pending flag.
        captureInProgress = false;
        brightnessControl.setEnabled(true);
        captureButton.setEnabled(true);
        captureButton.clearAnimation();
    }


    @Override
    public void notifyGallery() {
        collapseView(sensorsGps);
    }

    @Override
    public void showLocation(AttitudeReading attitude) {
        // A null reading shows placeholder texts in the inactive tint. Otherwise all four angles
        // are formatted and shown in the active tint.
        if (attitude == null) {
            sensorsBearing.setText(R.string.sensors__no_bearing);
            sensorsPitch.setText(R.string.sensors__no_pitch);
            sensorsRoll.setText(R.string.sensors__no_roll);
            sensorsBearingRelative.setText(R.string.sensors__no_bearing_relative);
            tintTextView(sensorsBearing, getResources().getColor(R.color.color_inactive_text));
            tintTextView(sensorsPitch, getResources().getColor(R.color.color_inactive_text));
            tintTextView(sensorsRoll, getResources().getColor(R.color.color_inactive_text));
            tintTextView(sensorsBearingRelative, getResources().getColor(R.color.color_inactive_text));
        } else {
            sensorsBearing.setText(getString(R.string.sensors__bearing, formatMeters(attitude.getTrueBearingDegree())));
            sensorsPitch.setText(getString(R.string.sensors__pitch, formatMeters(attitude.getPitchAsDegrees())));
            sensorsRoll.setText(getString(R.string.sensors__roll, formatMeters(attitude.getRollAsDegrees())));
            sensorsBearingRelative.setText(getString(R.string.sensors__bearing_relative, formatMeters(attitude.getRelativeBearingAsDegrees())));
            tintTextView(sensorsBearing, getResources().getColor(R.color.color_active_text));
            tintTextView(sensorsPitch, getResources().getColor(R.color.color_active_text));
            tintTextView(sensorsRoll, getResources().getColor(R.color.color_active_text));
            tintTextView(sensorsBearingRelative, getResources().getColor(R.color.color_active_text));
        }
    }

    @Override
    public void finishCapture() {
        additionalTextVisible = false;
        // If enableCapture never ran, savedTextSize is 0 and the size is left alone. savedTextSize
        // is never reset, so it keeps the first original size.
        if (savedTextSize != 0) {
            additionalTextDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, savedTextSize);
        }
    }

    @Override
    public void toggleFlash() {
        captureInProgress = false;

        // Calls the base back handling directly, which skips this class's onBackPressed override
        // that only notifies the presenter.
        super.onBackPressed();
    }

    /**
     * Creates the snackbar once; it stays until onPaused() dismisses it.
     */
    @Override
    public void showHint() {
        // Later calls do nothing until onPaused clears the field.
        if (snackbar == null) {
            snackbar = createLocationSnackbar();
        }

    }


    @Override
    public void openSettings() {
        // The button is re-enabled only when no capture is pending. The crosshair turns green
        // either way.
        if (!captureInProgress) {
            captureButton.setEnabled(true);
        }
        showView(laserCrossHairGreen);
        hideView(laserCrossHairRed);
    }

    @Override
    public void setAltitude(double altitude) {
        additionalTextDisplay.setText(getString(R.string.altitude, formatDistanceText(altitude)));
    }

    @Override
    public void showMessage(String message) {
        sensorsLaser.setText(message);
    }

    @Override
    public void onPaused() {
        if (snackbar != null) {
            snackbar.dismiss();
            // Clearing the field lets the next showHint create a new snackbar.
            snackbar = null;
        }
    }
    @Override
    public void showRetry() {
        aimInstruction.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRecordingEnabled(boolean savePhoto) {
        // The tint and text switch together between "not saving" and "will save".
        if (!savePhoto) {
            tintTextView(sensorsCameraStatus, getResources().getColor(R.color.color_inactive_text));
            sensorsCameraStatus.setText(R.string.sensors__camera_not_saving);
        } else {
            tintTextView(sensorsCameraStatus, getResources().getColor(R.color.color_active_text));
            sensorsCameraStatus.setText(R.string.sensors__camera_will_save);
        }
    }

    @Override
    public void showStatus(String devInfo) {
        showView(titleTextView);
        titleTextView.setText(devInfo);
        // Limit the title to 55% of the screen width
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080px-wide screen gives a maximum width of 594px.
        int availableWidth = (int) (screenWidth * 0.55f);
        titleTextView.setMaxWidth(availableWidth);
        // Once the title is laid out, move additionalTextDisplay below it
        titleTextView.post(() -> {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) additionalTextDisplay.getLayoutParams();
            params.topMargin = titleTextView.getBottom();
            additionalTextDisplay.setLayoutParams(params);
        });
    }

    @Override
    public void showDetails() {
        // Plays the flip_out animator on the camera preview.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip_out);
        set.setTarget(getCameraPreview());
        set.start();
    }

    @Override
    public void setLocation(double lat, double lon) {
        // The sign of each value picks one arrow. For example, lat 0.5 and lon -0.2 show the left
        // and down arrows. A red crosshair is shown unless both values are exactly zero.
        leftArrow.setVisibility(lat > 0 ? View.VISIBLE : View.INVISIBLE);
        rightArrow.setVisibility(lat < 0 ? View.VISIBLE : View.INVISIBLE);
        upForwardArrow.setVisibility(lon > 0 ? View.VISIBLE : View.INVISIBLE);
        downBackwardArrow.setVisibility(lon < 0 ? View.VISIBLE : View.INVISIBLE);
        // Only an exact zero on both axes counts as on target and shows the green crosshair.
        if (lat == 0. && lon == 0.) {
            showView(laserCrossHairGreen);
            hideView(laserCrossHairRed);
        } else {
            hideView(laserCrossHairGreen);
            showView(laserCrossHairRed);
        }
    }

    @Override
    protected CameraContract createPresenter(Bundle savedInstanceState, EventBus eventBus) {

        Annotation annotation;

        Intent intent = getIntent();

        // The annotation, collection id and capture modes come from the intent. The field name
        // comes from its extras bundle.
        annotation = CaptureArgs.getCollectionTimingEvent(intent);
        String annotationFieldName = FieldCaptureIntent.getFieldName(getIntent().getExtras());


        CapturePresenter presenter = new CapturePresenter(this, eventBus,
                TrueSizeCaptureIntents.getCollectionUuid(intent),
                annotationFieldName,
                TrueSizeCaptureIntents.getCaptureModes(intent),
                annotation);

        // Injected after construction so the presenter's injected members are set before it is
        // returned.
        DragonApplication.getComponent(getApplicationContext()).inject(presenter);

        return presenter;
    }

    protected CameraController getCameraPreview() {
        return mCameraPreview;
    }

    @Override
    public void startTimer() {
        // Shows the network-location status text.
        sensorsLaserStatus.setText(getString(R.string.gps__using_network));
        showView(sensorsLaserStatus);
    }

    @Override
    public void stopTimer() {
        showView(cameraGuidelines);
    }

    @Override
    public void showRecordingIndicator() {
        // Shows the overlays with an empty text line; unlike showLoading, the arrows stay as they
        // are.
        showView(overlays);
        additionalTextDisplay.setText("");
    }

    public void hideInfoButton() {
        infoButton.setVisibility(View.GONE);
    }

    @Override
    public void setZoom(double zoom) {
            // Reuses the distance formatter to fill the zoom text.
            additionalTextDisplay.setText(getString(R.string.zoom, formatDistanceText(zoom)));
    }

    /**
     * Keeps the screen on and locks the activity to portrait orientation.
     */
    @Override
    public void hideRecordingIndicator() {
        // Keeps the screen on while this window is visible and locks the activity to portrait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void lockOrientation() {
        // Blocks capture and shows the red crosshair with a background on the text.
        captureButton.setEnabled(false);
        hideView(laserCrossHairGreen);
        showView(laserCrossHairRed);
        setAdditionalTextBackground();
    }

    @Override
    public void showWarning() {
        appendDotsTo(R.string.on_ind__try_again);
    }

    @Override
    public void showDeviceInfo(MeasurementResult returnData) {
        // Uses the active tint only for a non-null, valid result.
        if (returnData != null && returnData.isValid()) {
            tintTextView(sensorsLaserStatus, getResources().getColor(R.color.color_active_text));
        } else {
            tintTextView(sensorsLaserStatus, getResources().getColor(R.color.color_inactive_text));
        }
    }

    @Override
    public void hideWarning() {
        collapseView(sensorsLaserStatus);
    }

    @Override
    public void hideAll() {
        showView(sensorsGps);
    }

    /**
     * Back is handed to the presenter rather than closing the activity here.
     */
    @Override
    public void onBackPressed() {
        ((CameraContract) getPresenter()).showCamera();
    }

    public void onClickCaptureButton(View view) {
        // Set before the presenter is called. It stays set until showSaveError, showTutorial,
        // toggleFlash or showSummary clears it.
        captureInProgress = true;
        ((CameraContract) getPresenter()).hideCamera();
    }

    @Override
    public void animateTo(double capturedValue, boolean valid, Runnable action) {
        // Opens the distance dialog built from the value, its validity and an optional action.
        DistanceDialogFactory.createLowStorageDialog(this, capturedValue, valid, action).show();
    }

    @Override
    public void clearTarget() {
        hideView(sensorsLaser);
    }

    @Override
    public boolean isReady() {
        // Readiness here is whether the app is debuggable.
        return DebuggableCheck.isDebuggable(this);
    }

    @Override
    public void toggleFullscreen() {
        sensorsCameraStatus.setText(getString(R.string.sensors__camera_will_save));
        showView(sensorsCameraStatus);
    }

    @Override
    public void showSummary(ArrayList captureDetailsList, double totalDistance,
                            double totalHeight, double totalHeading, GSONGeographicLocation location,
                            String description, Annotation annotation) {

        // Cleared before the result is set and the activity finishes.
        captureInProgress = false;

        // The IntentUtils object, built from the totals, location, description and annotation, is
        // the result intent.
        setResult(Activity.RESULT_OK,
                new IntentUtils(captureDetailsList,
                        totalDistance, totalHeight, totalHeading, location,
                        description, annotation));

        finish();
    }


    @Override
    public void onFrame(byte[] frame, float frameRate) {
        // Decodes the frame bytes into a small bitmap and shows it in the point-to-point preview.
        final Bitmap image = ImageUtils.decodeSmall(frame, frameRate);
        pointToPointPreview.setImageBitmap(image);
        showView(pointToPointPreview);
    }

    @Override
    public void setRecordingState(final RecordingState recordingState) {
        // runOnUiThread lets callers on any thread update the label. A state not listed in the
        // switch leaves the label unchanged.
        runOnUiThread(() -> {
            switch (recordingState) {
                case OFF:
                    captureStateTextView.setVisibility(View.INVISIBLE);
                    captureStateTextView.setText(R.string.capture__ready);
                    break;
                case CAPTURING:
                    captureStateTextView.setVisibility(View.VISIBLE);
                    captureStateTextView.setText(R.string.capture__capturing);
                    break;
                case SAVING:
                    captureStateTextView.setVisibility(View.VISIBLE);
                    captureStateTextView.setText(R.string.capture__processing);
                    break;
            }
        });
    }

    @Override
    public void showRoute(MeasurementResult returnData, AttitudeReading currentPitch) {
        // The laser text is formatted by the presenter from the result and the pitch.
        sensorsLaser.setText(((CameraContract) getPresenter()).formatValue(this, returnData, currentPitch));
    }

    @Override
    public void setMuted(boolean muted) {
        // Muted shows the AE lock indicator and unmuted hides it.
        if(muted) {
            showView(aeLockIndicator);
        }
        else {
            hideView(aeLockIndicator);
        }
    }

    @Override
    public void stopRecording() {
        showView(sensorsRoll);
    }

    @Override
    public void startRecording() {
        // Built before it is shown so a neutral button can be added conditionally. Both buttons
        // finish the activity.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.usb__requires_permission_title)
                .setMessage(R.string.usb__requires_permission_message)
                .setPositiveButton(
                        R.string.ok,
                        (dialogInterface, i) -> finish()
                )
                .create();
        if (MediatekPermissionHelper.isPermissionControlEnabled(getApplicationContext())) {
                // Offers a shortcut to the permission control screen when that control is enabled,
                // then finishes.
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.on_ind__manual), (dialogInterface, i) -> {
                    MediatekPermissionHelper.openPermissionControl(getApplicationContext());
                    finish();
                });
            }
        dialog.show();
    }

    @Override
    public void setFrameRate(int frameRate) {
        // The parameter is used as a layout resource inflated on each click. That layout must
        // contain ok_button, or findViewById returns null and the click handler fails.
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(view -> {
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogLayout = inflater.inflate(frameRate, null);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(dialogLayout)
                    .create();

            // Find and set the click listener for the dialog's "OK" button
            dialogLayout.findViewById(R.id.ok_button).setOnClickListener(v -> dialog.dismiss());

            // The width is overridden only after show(), once the dialog window exists.
            dialog.show();
            // Programmatically set the dialog's width to match the parent
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        });
    }
}
