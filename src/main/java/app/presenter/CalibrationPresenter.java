/*
 * Drives the IMU calibration screen by posting sensor-control and IMU calibration events on the
 * EventBus and reacting to IMU replies on the main thread. onResume restarts compass, laser and
 * GPS and clears every flag; startCalibration posts the start event at once only if the IMU has
 * reported initialised since then, otherwise it is deferred until ImuInitializedEvent arrives.
 * Step navigation goes through handleStep, which shows progress images for steps 1 to 3 and past
 * that pauses calibration and cancels the view once. The phase moves UNKNOWN, INIT, IN_PROGRESS,
 * and solver pass and failure results reach the view only once the phase is IN_PROGRESS.
 */
package app.presenter;

import com.norvatra.dragon.events.CalibrationState;
import com.norvatra.dragon.events.CalibrationStatusEvent;
import com.norvatra.dragon.events.CouldNotGetGoodQualityAttitudeEvent;
import com.norvatra.dragon.events.CouldNotGetGpsFixEvent;
import com.norvatra.dragon.events.HSIActivityOnPauseEvent;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;
import com.norvatra.dragon.events.sensors.imu.ImuCalibrationFinalizedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuCalibrationLocationReceivedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuDidNotInitializeCorrectly;
import com.norvatra.dragon.events.sensors.imu.ImuFinishCalibrationEvent;
import com.norvatra.dragon.events.sensors.imu.ImuInitializedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuPauseCalibrationEvent;
import com.norvatra.dragon.events.sensors.imu.ImuResumeCalibrationEvent;
import com.norvatra.dragon.events.sensors.imu.ImuStartCalibrationEvent;
import com.norvatra.dragon.model.analytics.events.AnalyticEvent;
import com.norvatra.ikecamera.CameraController;

import org.greenrobot.eventbus.ThreadMode;

import analytics.AnalyticsTracker;
import app.device.DeviceProfile;
import app.dragon.helpers.AppLogger;
import app.listener.WeakCallbackListener;
import app.measurement.MeasurementResult;
import app.ui.misc.ActivityCallbacks;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.norvatra.dragon.events.sensors.imu.ImuReadyEvent;
import com.norvatra.dragon.events.sensors.SensorStateEvent;

public class CalibrationPresenter extends BasePresenter {
    private final ActivityCallbacks calibrationView;
    /**
     * Set only by handleStep when it pauses past step 3; it keeps that pause-and-cancel from
     * repeating until onResume clears it.
     */
    private boolean isCalibrationStarted = false;
    /**
     * Records a start requested before IMU initialisation; the ImuInitializedEvent handler
     * consumes it and onResume clears it.
     */
    private boolean isPendingStart = false;
    /**
     * Set when the IMU reports initialised; reset on each resume.
     */
    private boolean isImuInitialized = false;
    /**
     * Gates which IMU replies reach the view: INIT after initialisation, IN_PROGRESS after a
     * SensorStateEvent, UNKNOWN after each resume.
     */
    private CalibrationPhase calibrationPhase = CalibrationPhase.UNKNOWN;
    /**
     * Filled by CalibrationFieldInjector; attachCallable dereferences it, so injection has to
     * happen first.
     */
    DeviceProfile calibrationSession;
    private static final String TAG = "o";

    public CalibrationPresenter(ActivityCallbacks activityCallbacks, EventBus eventBus) {
        super(eventBus);
        this.calibrationView = new WeakCallbackListener(activityCallbacks);
    }

    /**
     * Returns whether the step was handled; false tells nextCalibrationStep to finish calibration
     * instead.
     */
    private boolean handleStep(int step) {
        // Resource ids shown for calibration steps 1 to 3.
        int[] imageResources = new int[]{2131231169, 2131231170, 2131231171};
        // Steps 1 to 3 index the array at step minus one; a step of 0 or less shows the first.
        if (step <= 3) {
            step = Math.max(step, 1);
            calibrationView.setProgress(step, imageResources[step - 1]);
            return true;
        }
        // Past step 3 the calibration is paused and the view cancelled, but only the first time,
        // since the flag stays true until onResume.
        if (!isCalibrationStarted) {
            postEvent(new ImuPauseCalibrationEvent());
            this.isCalibrationStarted = true;
            calibrationView.onCancel();
            return true;
        }
        return false;
    }

    private void startSensors() {
        postEvent(SensorsControlEvent.START_COMPASS);
        postEvent(SensorsControlEvent.START_LASER_SERVICE);
        postEvent(SensorsControlEvent.START_GPS);
    }

    /**
     * Gives the camera the profile's delayed parameter setter and then applies the profile's
     * exposure compensation to it.
     */
    public void attachCallable(CameraController cameraController) {
        cameraController.setCallableParameters(calibrationSession.getDelayedParameterSetter());
        calibrationSession.applyExposureCompensation(cameraController);
    }


    public void finishCalibration() {
        // The loading indicator is hidden only by the SensorStateEvent handler; the outcome
        // arrives as ImuCalibrationFinalizedEvent.
        calibrationView.showLoading();
        postEvent(new ImuFinishCalibrationEvent());
    }


    public void startCalibration() {
        AnalyticsTracker.track(new AnalyticEvent("Calibration", "Start", null));
        calibrationView.hideEmptyState();
        calibrationView.showMessage();
        // Without initialisation since the last resume the start is only remembered and is posted
        // later by the ImuInitializedEvent handler.
        if (isImuInitialized) {
            postEvent(new ImuStartCalibrationEvent());
        } else {
            isPendingStart = true;
        }
    }


    public void resumeCalibrationView() {
        calibrationView.onError();
    }


    public void resumeCalibration() {
        postEvent(new ImuResumeCalibrationEvent());
        // Calibration restarts its progress display at the first step's image.
        handleStep(1);
    }


    public void nextCalibrationStep(int step) {
        // Example: step 2 shows step 3; step 3 leads handleStep(4) to pause and cancel the first
        // time and return true; a later overflow returns false and calibration is finished.
        if (!handleStep(step + 1)) {
            finishCalibration();
        }
    }


    @Override
    public void onResume() {
        // The compass is stopped before startSensors starts it again together with laser and GPS.
        postEvent(SensorsControlEvent.STOP_COMPASS);
        startSensors();
        calibrationView.showEmptyState();
        calibrationView.onRefresh();
        // Clearing these makes a resumed screen wait for a fresh ImuInitializedEvent before any
        // start can be posted, and drops any pending start.
        this.isCalibrationStarted = false;
        this.isPendingStart = false;
        this.isImuInitialized = false;
        this.calibrationPhase = CalibrationPhase.UNKNOWN;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MeasurementResult event) {

    }


    @Override
    public void onPause() {
        postEvent(new HSIActivityOnPauseEvent());
        // Sensors are stopped in the reverse order startSensors starts them, after the pause event
        // is posted.
        postEvent(SensorsControlEvent.STOP_GPS);
        postEvent(SensorsControlEvent.STOP_LASER_SERVICE);
        postEvent(SensorsControlEvent.STOP_COMPASS);
        this.calibrationView.onCalibrationPaused();
        this.calibrationView.onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ImuInitializedEvent event) {
        postEvent(new ImuReadyEvent());
        // Initialisation lets a start be sent directly, and a pending start is sent here once.
        this.calibrationPhase = CalibrationPhase.INIT;
        this.isImuInitialized = true;
        if (isPendingStart) {
            isPendingStart = false;
            postEvent(new ImuStartCalibrationEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(SensorStateEvent event) {
        calibrationView.hideLoading();
        // This is the only transition to IN_PROGRESS, which PASS and solver-failure results
        // require before they are shown.
        calibrationPhase = CalibrationPhase.IN_PROGRESS;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CouldNotGetGpsFixEvent event) {
        this.calibrationView.onRetry();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CouldNotGetGoodQualityAttitudeEvent event) {
        this.calibrationView.showAttitudeFailure();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ImuCalibrationFinalizedEvent event) {
        CalibrationState calibrationState = event.getCalibrationState();
        // Example: a PASS arriving while the phase is INIT is dropped without analytics, while
        // FAILED_TO_WRITE_TO_IMU is tracked and shown in any phase.
        switch (calibrationState) {
            case PASS:
                if (calibrationPhase == CalibrationPhase.IN_PROGRESS) {
                    AnalyticsTracker.track(new AnalyticEvent("Calibration", "Finished", "Pass"));
                    calibrationView.showCalibrationPassed();
                    return;
                }
                return;
            case INTERNAL_SOLVER_ERROR:
            case NOT_INTIALIZED:
            case NOT_ENOUGH_COVERAGE:
            case INCONSISTENT_DATA:
                if (this.calibrationPhase == CalibrationPhase.IN_PROGRESS) {
                    AnalyticsTracker.track(new AnalyticEvent("Calibration", "Finished", "Fail"));
                    this.calibrationView.showSolverFailure();
                }
                return;
            case FAILED_TO_WRITE_TO_IMU:
                AnalyticsTracker.track(new AnalyticEvent("Calibration", "Finished", "Fail"));
                this.calibrationView.showWriteFailure();
                return;
            default:
                // Any other state is only logged; the view is not told.
                AppLogger.debug(TAG, "onEventBusEvent: unknown finalisation event");
                return;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ImuDidNotInitializeCorrectly event) {
        // A failed initialisation is shown only in the INIT phase, so it is ignored in UNKNOWN and
        // once a SensorStateEvent has moved the phase on.
        if (this.calibrationPhase == CalibrationPhase.INIT) {
            this.calibrationView.showAttitudeFailure();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CalibrationStatusEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ImuCalibrationLocationReceivedEvent event) {
        this.calibrationView.onComplete();
    }

    private enum CalibrationPhase {UNKNOWN, INIT, IN_PROGRESS}
}
