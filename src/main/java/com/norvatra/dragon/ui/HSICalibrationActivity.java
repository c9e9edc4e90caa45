package com.norvatra.dragon.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.events.sensors.imu.ImuCalibrationFinalizedEvent;
import com.norvatra.dragon.ui.views.FragmentHsiFailBase;
import com.norvatra.dragon.ui.views.FragmentHsiGuidedTumble;
import com.norvatra.dragon.ui.views.FragmentHsiInit;
import com.norvatra.dragon.ui.views.FragmentHsiSuccess;
import com.norvatra.dragon.ui.views.FragmentHsiUserPrepare;
import com.norvatra.dragon.ui.views.FragmentHsiWelcome;

import org.greenrobot.eventbus.EventBus;

import app.presenter.CalibrationPresenter;
import app.presenter.LifecycleCallbacks;
import app.ui.misc.ActivityCallbacks;

/**
 * Compass calibration wizard: welcome, prepare (live compass), init, three guided tumbles, then
 * success with the figure of merit or a failure step whose retry starts over. CalibrationPresenter
 * drives it through ActivityCallbacks; the steps are ui/views/FragmentHsi*.
 */
public class HSICalibrationActivity extends BaseActivity implements ActivityCallbacks,
        FragmentHsiWelcome.WelcomeListener, FragmentHsiUserPrepare.CalibrationListener,
        FragmentHsiGuidedTumble.TumbleListener {

    private CalibrationPresenter presenter;
    private EventBus eventBus;
    private int tumbleStep;

    @Override
    protected LifecycleCallbacks createPresenter(Bundle savedInstanceState, EventBus bus) {
        // Kept so the passed step can read the sticky calibration result.
        eventBus = bus;
        presenter = new CalibrationPresenter(this, bus);
        DragonApplication.getComponent(getApplicationContext()).inject(presenter);
        return presenter;
    }

    private void show(Fragment step) {
        // Steps are shown from presenter callbacks, which may arrive after the state is saved.
        // Executing at once lets showLoading find the new step straight away.
        getFragmentManager().beginTransaction().replace(getContentViewId(), step).commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
    }

    private void showFailure(int message) {
        show(FragmentHsiFailBase.newInstance(message));
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    // Welcome: go on to the prepare step.
    @Override
    public void startCalibration() {
        show(FragmentHsiUserPrepare.newInstance(0));
    }

    // Prepare: the user is ready, the presenter starts the IMU calibration.
    @Override
    public void onStartCalibration() {
        presenter.startCalibration();
    }

    @Override
    public void onTumbleHeld(int sequence) {
        // Remembered so that onCancel can request the step after the last tumble held.
        tumbleStep = sequence;
        presenter.nextCalibrationStep(sequence);
    }

    // Failure step's retry, and no GPS fix: start over.
    @Override
    public void onRetry() {
        // Pausing and resuming the presenter brings the wizard back through showEmptyState to its
        // welcome step.
        presenter.onPause();
        presenter.onResume();
    }

    @Override
    public void onDone() {
        finish();
    }

    // On resume the wizard starts at its welcome.
    @Override
    public void showEmptyState() {
        // A new run counts tumbles from zero again.
        tumbleStep = 0;
        show(new FragmentHsiWelcome());
    }

    @Override
    public void hideEmptyState() {
        setTitle(R.string.title_calibrate_compass);
    }

    // Calibration started: wait for the IMU.
    @Override
    public void showMessage() {
        show(FragmentHsiInit.newInstance(R.string.hsi_init_message));
    }

    // The compass session has the location: the first tumble.
    @Override
    public void onComplete() {
        // Step 0 is the first guided tumble.
        presenter.nextCalibrationStep(0);
    }

    @Override
    public void setProgress(int complete, int limit) {
        show(FragmentHsiGuidedTumble.newInstance(complete, limit));
    }

    // Past the last tumble the readings are paused: finish the calibration.
    @Override
    public void onCancel() {
        presenter.nextCalibrationStep(tumbleStep + 1);
    }

    @Override
    public void showLoading() {
        // Only a tumble step has a loading state; on any other step this does nothing.
        Fragment step = getFragmentManager().findFragmentById(getContentViewId());
        if (step instanceof FragmentHsiGuidedTumble) {
            ((FragmentHsiGuidedTumble) step).showLoadingState();
        }
    }

    @Override
    public void hideLoading() {
    }

    // Passed: show the figure of merit; the "later" reminder goes and the prompt may show again.
    @Override
    public void showCalibrationPassed() {
        // CompassSession posts the result as a sticky event. If none is present, the title stays
        // as hideEmptyState set it.
        ImuCalibrationFinalizedEvent result = eventBus.getStickyEvent(ImuCalibrationFinalizedEvent.class);
        if (result != null) {
            setTitle(getString(R.string.hsi_figure_of_merit, result.getResultSummary()));
        }
        JobsDetailActivity.cancelCalibrationNotification(this);
        show(new FragmentHsiSuccess());
    }

    @Override
    public void showSolverFailure() {
        showFailure(R.string.hsi_fail_solver);
    }

    @Override
    public void showWriteFailure() {
        showFailure(R.string.hsi_fail_write);
    }

    @Override
    public void showAttitudeFailure() {
        showFailure(R.string.hsi_fail_attitude);
    }

    @Override
    public void onError() {
        // An error shows the same message as a solver failure.
        showFailure(R.string.hsi_fail_solver);
    }

    @Override
    public void onRefresh() {
        invalidateOptionsMenu();
    }

    @Override
    public void onCalibrationPaused() {
    }
}
