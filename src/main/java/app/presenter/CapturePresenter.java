/*
 * Drives a multi-step photo capture in which each CaptureMode in the steps list is shot in turn,
 * and the current step is always the one at index captures.size(). Sensor readings arrive as bus
 * events and are kept as the latest values. hideCamera snapshots them and opens a pending capture
 * by setting imageUuid, and the camera callback then posts a SaveCaptureRequest. A save success
 * triggers a storage check, after which the image is recorded and either the next step starts or,
 * after the last step, the summary is shown and the list is cleared. While imageUuid is set,
 * sensor updates are ignored.
 */
package app.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.system.OsConstants;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.LocationConverter;
import app.dragon.helpers.MeasurementErrorText;
import app.dragon.helpers.UnitFormatter;
import app.device.DeviceProfile;
import app.listener.WeakMapListener;
import app.measurement.EmptyPlaceholder;
import app.measurement.GeoLocation;
import app.measurement.MeasurementResult;
import sensor.protocol.CommandRetryTask;
import app.annotation.Annotation;
import capture.CaptureMode;
import capture.CaptureMode.Kind;
import capture.RetryCaptureModeListener;
import capture.ToggleCaptureMode;
import capture.TrueSizeFields;
import app.command.WireModeCommand;
import com.norvatra.dragon.events.sensors.laser.LaserStartEvent;
import com.norvatra.dragon.events.sensors.laser.LaserStopEvent;
import app.storage.MapStateListener;

import com.norvatra.dragon.camera.CameraBrightnessControl;
import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.dto.SimpleTargetDistance;
import com.norvatra.dragon.events.LoadCameraCalibrationFailed;
import com.norvatra.dragon.events.filesystem.CheckStorageRequest;
import com.norvatra.dragon.events.filesystem.CheckStorageSuccessResponse;
import com.norvatra.dragon.events.filesystem.ReadImageFromDiskRequestEvent;
import com.norvatra.dragon.events.filesystem.ReadImageFromDiskSuccessEvent;
import com.norvatra.dragon.events.filesystem.SaveCaptureFailureResponse;
import com.norvatra.dragon.events.filesystem.SaveCaptureRequest;
import com.norvatra.dragon.events.filesystem.SaveCaptureSuccessResponse;

import upload.AuthHelper;
import com.norvatra.dragon.events.filesystem.SaveThumbnailToDiskRequestEvent;
import com.norvatra.dragon.events.sensors.LocationServiceGpsProviderDisabledEvent;
import com.norvatra.dragon.events.sensors.LocationServiceGpsProviderEnabledEvent;
import com.norvatra.dragon.events.sensors.LocationServiceLocationManagerMissingEvent;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;
import com.norvatra.dragon.exceptions.AbstractMissingSensorsDataException;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONImageContainer;
import com.norvatra.dragon.form.gson.data.GSONTrueSize;
import com.norvatra.dragon.model.analytics.events.CameraOpenFailAnalyticsEvent;
import com.norvatra.dragon.model.analytics.events.CompassCalibrationRecommendedEvent;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.uart.TigerSerialPort;
import com.norvatra.dragon.ui.CaptureView;
import com.norvatra.dragon.ui.CaptureView.RecordingState;
import com.norvatra.ikecamera.CameraController;
import com.norvatra.ikecamera.CameraParametersCallback;
import com.norvatra.ikecamera.ExposureLockListener;
import com.norvatra.ikecamera.PictureListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static app.measurement.MeasurementStatus.MEASUREMENT_DEFAULTED;
import static app.measurement.MeasurementStatus.MEASUREMENT_OK;

public class CapturePresenter extends BasePresenter implements CameraContract, PictureListener, ExposureLockListener, CameraBrightnessControl.BrightnessListener {

    private static final String TAG = "Q";

    /**
     * Ordered capture steps. The current one is at index captures.size(), so captures must stay
     * shorter than this list whenever currentStep is called.
     */
    private final List<CaptureMode> steps;
    private DeviceProfile cameraController;
    private final CaptureView view;
    private CameraController camera;
    private CameraBrightnessControl brightnessControl;

    /**
     * Latest readings from the bus handlers. captureStepData copies them into the capture* fields
     * below, so later updates don't change what is saved.
     */
    private transient AttitudeReading lastCompassOrientation;
    private transient GeoLocation lastLocation;
    private transient MeasurementResult lastMeasurement;

    // State
    private ArrayList captures;
    /**
     * isCapturePending treats a non-null value as a pending capture. It is set by hideCamera once
     * the preview starts and cleared by advanceStep, by showCamera on an empty list and after the
     * last step is saved; save responses are matched against it.
     */
    private String imageUuid;
    /**
     * Last quality indication seen by qualityMessage, and the time after which a lasting
     * indication turns into a message. onResume resets both, so each session starts with no grace
     * period pending.
     */
    private AttitudeReading.QualityIndication quality = AttitudeReading.QualityIndication.QUALITY_READY_FOR_MEASUREMENTS;
    private long qualityDeadline = 0;
    /**
     * Set when hideCamera starts a capture; the picture callbacks log the time elapsed since then.
     */
    private long captureStartTime;
    EventBus bus;
    TigerSerialPort serialPort;

    private GpsProvider gpsProvider;
    private DeviceProvider deviceProvider;
    // Location at capture time
    private GeoLocation captureLocation;
    // Compass readings at capture time
    private AttitudeReading captureCompass;
    // Laser readings at capture time
    private MeasurementResult captureTargetDistance;
    // Presenter state
    private double bearingRadians;
    /**
     * True-size results kept across steps by applyTrueSize and passed to the summary after the
     * last step.
     */
    private double backBearingRadians;
    private double laserDistanceMeters;
    private GSONGeographicLocation targetLocation;
    MapStateListener toaster;
    SharedPreferences prefs;
    /**
     * Only carried through saved state here: onSaveState writes it and onInitState reads it back.
     */
    private int exposureLevel;

    private String workPackageId;
    private String projectId;
    private Annotation captureSettings;

    /**
     * Save result held while the storage check runs; the CheckStorageSuccessResponse handler
     * passes it on to handleSavedCapture.
     */
    private SaveCaptureSuccessResponse pendingSaveResponse = null;

    public CapturePresenter(CaptureView view, EventBus bus, String projectId, String workPackageId, List<CaptureMode> steps, Annotation captureSettings) {
        super(bus);
        this.view = new WeakMapListener(view);
        this.projectId = projectId;
        this.workPackageId = workPackageId;
        this.steps = steps;
        this.captureSettings = captureSettings;
        // Starts with an empty list, so the first step is steps.get(0). onInitState may later
        // replace it with a restored list.
        resetCaptures();
    }

    private void prepareStep() {
        CaptureMode step = currentStep();
        // Snapshotting and handing readings to the step happen only for steps that use the laser;
        // for other steps the capture* fields are left as they were.
        if (!step.usesLaser()) {
            return;
        }
        captureStepData();
        applyStepTargets();
    }

    private void setUpCamera() {
        // Capture support is read before the camera is opened. The open still happens, but on
        // failure the rest of the setup is skipped and onCameraOpenFailed runs instead.
        boolean available = camera.isCaptureSupported();
        CameraParametersCallback callback = cameraController.getDelayedParameterSetter();
        camera.setCallableParameters(callback);
        camera.openCamera();
        if (!available) {
            onCameraOpenFailed();
            return;
        }
        restoreExposure();
        camera.setUserTapIndicatorView(null);
        camera.setCameraListener(this);
        camera.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setFocusPoint(200, 200);
        camera.setNoiseReduction(1);
        // The device profile applies rotation, picture size and exposure compensation last, after
        // the generic settings above.
        cameraController.applyCameraRotation(camera);
        cameraController.setPictureSize(camera);
        cameraController.applyExposureCompensation(camera);
    }

    private void restoreExposure() {
        camera.setExposureListener(this);
        camera.setExposureCompensationListener(brightnessControl);
        view.setMuted(false);
        // Remembering defaults to on. The levels come from onPause; with nothing stored yet both
        // read as 0, so compensation 0 is applied and showCountdown gets 0.
        if (prefs.getBoolean("pref_remember_exposure_level", true)) {
            int exposureLevel = prefs.getInt("pref_saved_exposure_level", 0);
            int controlLevel = prefs.getInt("pref_saved_control_level", 0);
            camera.setExposureCompensation(exposureLevel);
            view.showCountdown(controlLevel);
        }
        camera.setExposureLockingEnabled(false);
    }

    private CaptureMode currentStep() {
        // Example: with three steps and two saved captures this returns the third step. With as
        // many captures as steps it throws IndexOutOfBoundsException, which is why
        // handleSavedCapture resets the list after the last step.
        return steps.get(captures.size());
    }

    private String qualityMessage(Context ctx, AttitudeReading reading) {
        // A new indication only starts a 3000 ms grace period and returns null; the same
        // indication repeated past that deadline yields a message. Example: the indication changes
        // to stabilizing at t=1000, so the deadline is 4000. Readings up to 4000 return null, and
        // one at 4001 returns the stabilizing text. Other indications always return null.
        if (quality == reading.getQualityIndication()) {
            if (reading.getQualityIndication() == AttitudeReading.QualityIndication.QUALITY_STABILIZING && System.currentTimeMillis() > qualityDeadline) {
                return ctx.getString(2131886235);
            } else if (reading.getQualityIndication() == AttitudeReading.QualityIndication.QUALITY_UNSTABLE_READING && System.currentTimeMillis() > qualityDeadline) {
                // An unstable reading past the grace period also posts a sticky calibration
                // recommendation, each time this branch is reached.
                postSticky(new CompassCalibrationRecommendedEvent(3000));
                return ctx.getString(2131886147);
            }
        } else {
            qualityDeadline = System.currentTimeMillis() + 3000L;
            quality = reading.getQualityIndication();
        }
        return null;
    }

    private void onCameraOpenFailed() {
        view.lockOrientation();
        view.startRecording();
        postEvent(new CameraOpenFailAnalyticsEvent(Build.SERIAL));
    }

    private void handleSavedCapture(SaveCaptureSuccessResponse response) {
        // Drops the response when no capture is pending or when it is for another image. With no
        // pending capture this returns before the response is read.
        if (!isCapturePending() || !response.isRequestedImageUUID(imageUuid)) {
            return;
        }
        final CaptureMode step = currentStep();
        postEvent(new SaveThumbnailToDiskRequestEvent(imageUuid, step.thumbnailFor(response)));
        // The saved capture is queued for the background upload.
        AuthHelper.enqueueUpload(camera.getContext(), imageUuid, projectId);

        // Must run before captures.add, because applyTrueSize reads currentStep(), which would
        // afterwards point to the next step or past the end.
        if (Capture.Type.TRUESIZE.equals(step.getCaptureType())) {
            GSONTrueSize back = (GSONTrueSize) step.toImageContainer(response);
            applyTrueSize(back.getBearingRadians(), back.getBackBearingRadians(), back.getLaserDistanceMeters(),
                    back.getTargetLocation());
        }

        captures.add(step.toImageContainer(response));
        // Steps remain, so advanceStep moves on to the step at the new captures.size().
        if (captures.size() < steps.size()) {
            advanceStep();
            return;
        }
        // The last step is saved: every image UUID is collected in capture order for the summary,
        // then the list and the pending UUID are cleared so the next round starts at step 0.
        ArrayList<String> imageUuids = new ArrayList<>();
        for (GSONImageContainer container : (ArrayList<GSONImageContainer>) captures) {
            imageUuids.add(container.getImageUUID());
        }
        view.showSummary(imageUuids, bearingRadians, backBearingRadians, laserDistanceMeters, targetLocation, workPackageId,
                captureSettings);
        resetCaptures();
        imageUuid = null;
    }

    // Keeps only the true-size values the current step asks for
    private void applyTrueSize(double bearing, double backBearing, double distance, GSONGeographicLocation location) {
        TrueSizeFields fields = currentStep().getTrueSizeFields();
        if (fields.hasBearing()) {
            bearingRadians = bearing;
        }
        if (fields.hasBackBearing()) {
            backBearingRadians = backBearing;
        }
        if (fields.hasDistance()) {
            laserDistanceMeters = distance;
        }
        if (fields.hasTargetLocation()) {
            targetLocation = location;
        }
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // These keys must match the ones read in onInitState.
        bundle.putSerializable("KEY_CAPTURES", captures);
        bundle.putString("IMAGE_UUID", imageUuid);
        bundle.putSerializable("CAPTURE_LOCATION", captureLocation);
        bundle.putSerializable("CAPTURE_COMPASS_ORIENTATION", captureCompass);
        bundle.putSerializable("CAPTURE_TARGET_DISTANCE", captureTargetDistance);
        bundle.putInt("CAPTURE_EXPOSURE_LEVEL", exposureLevel);
        super.onSaveState(bundle);
    }

    @Override
    public void showCamera() {
        // With a capture pending, advanceStep drops it and shows the same step again. Otherwise
        // the last saved capture is removed and its step shown again; with nothing saved, only the
        // flash is toggled and the UUID cleared.
        if (isCapturePending()) {
            advanceStep();
            return;
        }
        if (captures.isEmpty()) {
            view.toggleFlash();
            imageUuid = null;
            return;
        }
        captures.remove(captures.size() - 1);
        advanceStep();
    }

    @Override
    public void onExposureLockChanged(boolean locked) {
        view.setMuted(locked);
    }

    @Override
    public void setCameraListener(CameraController camera) {
        this.camera = camera;
    }

    @Override
    public String formatValue(Context ctx, MeasurementResult result, AttitudeReading reading) {
        final CaptureMode step = currentStep();
        // Checks run in order: steps without the laser and missing results show a single space,
        // and a failed measurement shows its error text. A quality message then wins over the
        // distance, which is formatted in feet or meters.
        if (!step.requires(Kind.Laser)) {
            return " ";
        }
        if (result == null) {
            return " ";
        }
        if (result.getMeasurementStatus() != MEASUREMENT_OK) {
            return ctx.getString(MeasurementErrorText.getErrorStringResId(result.getMeasurementStatus()));
        }
        final String message = qualityMessage(ctx, reading);
        if (message != null) {
            return message;
        }
        return UnitFormatter.formatFeetOrMeters(ctx, result.getDistanceInMeters());
    }

    @Override
    public void setBrightnessControl(CameraBrightnessControl brightnessControl) {
        this.brightnessControl = brightnessControl;
        // Registers this presenter so brightness changes reach onBrightnessChanged, which sets the
        // camera's exposure compensation.
        brightnessControl.setListener(this);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        view.hideRecordingIndicator();
        camera.setZoomEnabled(true);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
    }

    @Override
    public void onBrightnessChanged(int value) {
        camera.setExposureCompensation(value);
    }

    public boolean isCameraReady() {
        // Its boolean result, from starting the preview, is what hideCamera uses to decide whether
        // a capture becomes pending.
        view.showDetails();
        return camera.startPreview();
    }

    // Save the measurement data for the current step
    void captureStepData() {
        captureLocation = lastLocation;
        captureCompass = lastCompassOrientation;
        // Steps without the laser get a defaulted distance instead of the last measurement, so the
        // save request still carries a result object.
        if (currentStep().requires(Kind.Laser)) {
            captureTargetDistance = lastMeasurement;
        } else {
            captureTargetDistance = new SimpleTargetDistance(MEASUREMENT_DEFAULTED);
        }
    }

    @Override
    public void onPictureData(byte[] data, RectF rect, float zoom, int format) {
        AppLogger.info(TAG, "onPictureTaken", "duration", System.currentTimeMillis() - captureStartTime);
        // Only JPEG data is saved; other formats are logged and dropped, and the capture stays
        // pending.
        if (format != ImageFormat.JPEG) {
            AppLogger.info(TAG, "This image format is not managed yet", "Image Format", format);
            return;
        }
        if (!isCapturePending()) {
            return;
        }
        view.setRecordingState(RecordingState.SAVING);
        // The request carries the readings snapshotted by captureStepData, not the latest ones.
        postEvent(new SaveCaptureRequest(projectId, imageUuid, data, rect, zoom, cameraController.getDefaultRotation(),
                captureTargetDistance, captureCompass, captureLocation, currentStep(), cameraController.isFeatureEnabled(),
                gpsProvider, deviceProvider));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The laser service starts only if some step uses the laser; compass and GPS always start.
        if (hasLaserStep()) {
            postEvent(SensorsControlEvent.START_LASER_SERVICE);
            postSticky(new LaserStartEvent());
        }

        postEvent(SensorsControlEvent.START_COMPASS);
        postEvent(SensorsControlEvent.START_GPS);
        // Quality tracking restarts from ready with no deadline. The camera is configured before
        // advanceStep binds the current step and reopens it.
        quality = AttitudeReading.QualityIndication.QUALITY_READY_FOR_MEASUREMENTS;
        qualityDeadline = 0;
        setUpCamera();
        advanceStep();
        lastLocation = null;
    }

    @Override
    public void hideCamera() {
        // Starts a capture. prepareStep may throw AbstractMissingSensorsDataException, which the
        // catch reports through the view without a new UUID being set.
        captureStartTime = System.currentTimeMillis();
        try {
            prepareStep();
            view.clearOverlay();
            view.setRecordingState(RecordingState.CAPTURING);
            if (isCameraReady()) {
                // A new UUID makes the capture pending, so the sensor handlers stop updating until
                // it is saved or dropped.
                imageUuid = newCaptureId();
                return;
            }
            // The preview failed: the error is reported and the view goes back to the tutorial
            // with recording off.
            view.showSaveError(new RuntimeException("Something went wrong taking the capture. Please try again"));
            view.showTutorial();
            view.setRecordingState(RecordingState.OFF);
        } catch (AbstractMissingSensorsDataException e) {
            e.showErrorMessage(view);
            AppLogger.warn(TAG, "Exception thrown trying to take the capture (onClickCaptureButton)", e);
        }
    }

    private boolean isCapturePending() {
        return imageUuid != null;
    }

    private void resetCaptures() {
        captures = new ArrayList();
    }

    public String newCaptureId() {
        return UUID.randomUUID().toString();
    }

    public void advanceStep() {
        // Clears any pending capture and prepares the step at index captures.size(). The step is
        // bound to the view along with the previous capture's container, or null at the first
        // step.
        imageUuid = null;
        view.resetCapture();
        CaptureMode step = steps.get(captures.size());
        step.bindView(view, lastContainer(captures));
        if (step.getTrueSizeFields() instanceof RetryCaptureModeListener) {
            view.showRetry();
        } else {
            view.hideControls();
        }
        // Wire steps switch the serial device to wire mode and enable the profile feature; every
        // other step switches back to normal. The feature flag is later sent with each save
        // request.
        if (step instanceof ToggleCaptureMode && ((ToggleCaptureMode) step).wire) {
            // Select the wire mode
            CommandRetryTask.start(bus, serialPort, new WireModeCommand(WireModeCommand.Mode.WIRE));
            cameraController.setFeatureEnabled(true);
        } else {
            // Select the normal mode
            CommandRetryTask.start(bus, serialPort, new WireModeCommand(WireModeCommand.Mode.NORMAL));
            cameraController.setFeatureEnabled(false);
        }
        camera.openCamera();
        view.showTutorial();
        view.showMessage(" ");
        // Shows the previous capture, or the live preview at the first step. lastMeasurement is
        // then cleared so an older laser reading is not carried into the new step.
        loadNextImage(captures);
        lastMeasurement = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadImageFromDiskSuccessEvent event) {
        // Draws the image read for loadNextImage at its stored zoom.
        view.onFrame(event.getImage(), event.getZoom());
    }

    public void loadNextImage(List captures) {
        // An empty list means the first step, so the live preview starts instead of an image being
        // loaded.
        if (captures.isEmpty()) {
            view.startPreview();
            return;
        }
        GSONImageContainer container = lastContainer(captures);
        postEvent(new ReadImageFromDiskRequestEvent(container.getImageUUID(), container.getZoom()));
    }

    private GSONImageContainer lastContainer(List captures) {
        // Captures hold GSONImageContainer objects; this returns the newest one, or null if there
        // are none.
        if (captures.isEmpty()) {
            return null;
        }
        return (GSONImageContainer) captures.get(captures.size() - 1);
    }

    private boolean hasLaserStep() {
        for (CaptureMode step : steps) {
            if (step.usesLaser()) {
                return true;
            }
        }
        return false;
    }

    void setDeviceProvider(DeviceProvider deviceProvider) {
        this.deviceProvider = deviceProvider;
    }

    @Override
    public void onPause() {
        postEvent(new LaserStopEvent());
        SharedPreferences.Editor editor = prefs.edit();
        // The exposure compensation and the view's control level are stored here and read back by
        // restoreExposure. apply writes them asynchronously.
        editor.putInt("pref_saved_exposure_level", camera.getExposureCompensation());
        editor.putInt("pref_saved_control_level", view.getControlLevel());
        editor.apply();
        camera.setExposureListener(null);
        camera.releaseCamera();
        super.onPause();
    }

    void setGpsProvider(GpsProvider gpsProvider) {
        this.gpsProvider = gpsProvider;
    }

    @Override
    public void onInitState(Bundle savedState) {
        super.onInitState(savedState);
        // Restores what onSaveState wrote, under the same keys. A restored non-null IMAGE_UUID
        // brings back a pending capture.
        captures = (ArrayList) savedState.getSerializable("KEY_CAPTURES");
        imageUuid = savedState.getString("IMAGE_UUID");
        captureTargetDistance = (MeasurementResult) savedState.getSerializable("CAPTURE_TARGET_DISTANCE");
        captureLocation = (GeoLocation) savedState.getSerializable("CAPTURE_LOCATION");
        captureCompass = (AttitudeReading) savedState.getSerializable("CAPTURE_COMPASS_ORIENTATION");
        exposureLevel = savedState.getInt("CAPTURE_EXPOSURE_LEVEL");
    }

    @Override
    public void onPictureCaptured(byte[] data, RectF rect, float zoom) {
        AppLogger.info(TAG, "onPictureTaken", "duration", System.currentTimeMillis() - captureStartTime);
        // Takes the same path as onPictureData, without the format check.
        if (!isCapturePending()) {
            return;
        }
        view.setRecordingState(RecordingState.SAVING);
        postEvent(new SaveCaptureRequest(projectId, imageUuid, data, rect, zoom, cameraController.getDefaultRotation(),
                captureTargetDistance, captureCompass, captureLocation, currentStep(), cameraController.isFeatureEnabled(),
                gpsProvider, deviceProvider));
    }

    public void setCameraController(DeviceProfile cameraController) {
        this.cameraController = cameraController;
    }

    // Hand the readings kept at capture time to the current step
    void applyStepTargets() {
        // Passes the snapshot fields, so the step sees the readings frozen at capture time.
        currentStep().setTargets(captureTargetDistance, captureCompass, captureLocation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MeasurementResult result) {
        CaptureMode step = currentStep();
        // Laser results are ignored for steps without the laser and while a capture is pending, so
        // lastMeasurement keeps the value that was snapshotted.
        if (!step.requires(Kind.Laser) || isCapturePending()) {
            return;
        }
        lastMeasurement = result;
        step.update(view, camera, result, lastLocation, lastCompassOrientation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(GeoLocation location) {
        if (isCapturePending()) {
            return;
        }
        lastLocation = location;
        currentStep().update(view, camera, lastMeasurement, location, lastCompassOrientation);
        // Only GeographicLocation readings refresh the GPS provider that is sent with each save
        // request.
        if (location instanceof GeographicLocation) {
            // Save the location as the latest gps provider
            gpsProvider = LocationConverter.toGpsProvider(gpsProvider, (GeographicLocation) location);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(AttitudeReading reading) {
        if (isCapturePending()) {
            return;
        }
        lastCompassOrientation = reading;
        currentStep().update(view, camera, lastMeasurement, lastLocation, reading);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LocationServiceLocationManagerMissingEvent event) {
        view.showHint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(EmptyPlaceholder event) {
        // Substitutes a GeographicLocation built with Boolean.TRUE and passes it to the current
        // step.
        lastLocation = new GeographicLocation(Boolean.TRUE);
        currentStep().update(view, camera, lastMeasurement, lastLocation, lastCompassOrientation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LocationServiceGpsProviderDisabledEvent event) {
        view.showHint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LocationServiceGpsProviderEnabledEvent event) {
        view.onPaused();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(SaveCaptureFailureResponse response) {
        // ENOSPC is the errno for no space left on the device, and only that case shows the toast.
        // advanceStep then clears the pending UUID so the same step can be shot again.
        if (response.getErrno() == OsConstants.ENOSPC) {
            toaster.showToast(2131886174, 2131886173);
        }
        view.setRecordingState(RecordingState.OFF);
        response.showErrorMessage(view);
        advanceStep();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(SaveCaptureSuccessResponse response) {
        view.setRecordingState(RecordingState.OFF);
        // The response is held until the storage check answers; the capture is recorded only in
        // the CheckStorageSuccessResponse handler.
        this.pendingSaveResponse = response;
        bus.post(new CheckStorageRequest(camera.getContext(), true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CheckStorageSuccessResponse response) {
        double percentage = toaster.usedPercentage(response.getFreeSpace(), response.getTotalSpace());
        // At 75 percent use or more, with no warning yet shown for that level, the capture is
        // recorded only after the view's animation finishes, and the callback clears the held
        // response. Example: at 80 percent with no warning shown, recording waits for the
        // animation; at 60 percent it happens at once.
        if (percentage >= 75.0 && !MapStateListener.isWarningShown(percentage)) {
            CapturePresenter presenter = this;
            view.animateTo(percentage, false, () -> {
                if (presenter.pendingSaveResponse != null) {
                    presenter.handleSavedCapture(presenter.pendingSaveResponse);
                    presenter.pendingSaveResponse = null;
                }
            });
        } else {
            handleSavedCapture(pendingSaveResponse);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadCameraCalibrationFailed event) {
        view.onSaveStarted();
        // Removing the sticky event stops it from being delivered again to later subscribers.
        removeStickyEvent(LoadCameraCalibrationFailed.class);
    }
}
