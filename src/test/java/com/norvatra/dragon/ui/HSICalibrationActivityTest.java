package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.R;
import com.norvatra.dragon.events.CalibrationState;
import com.norvatra.dragon.events.sensors.SensorStateEvent;
import com.norvatra.dragon.events.sensors.imu.ImuCalibrationFinalizedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuCalibrationLocationReceivedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuFinishCalibrationEvent;
import com.norvatra.dragon.events.sensors.imu.ImuInitializedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuStartCalibrationEvent;
import com.norvatra.dragon.ui.views.FragmentHsiFailBase;
import com.norvatra.dragon.ui.views.FragmentHsiGuidedTumble;
import com.norvatra.dragon.ui.views.FragmentHsiInit;
import com.norvatra.dragon.ui.views.FragmentHsiSuccess;
import com.norvatra.dragon.ui.views.FragmentHsiUserPrepare;
import com.norvatra.dragon.ui.views.FragmentHsiWelcome;

import launcher.Host;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import standin.device.BusRecorder;

/**
 * The compass calibration wizard under the app's graph; the test answers for the compass session
 * (CompassCalibrationTest covers the session itself with the IMU stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HSICalibrationActivityTest {
    private final Host host = new Host();
    private HSICalibrationActivity screen;

    private HSICalibrationActivity open() {
        // The unit's native library (here its stand-in), which the compass session's serial port
        // binds to; with no IMU port on this host its open finds nothing and the test answers.
        System.loadLibrary("device-io");
        Context app = host.start();
        app.startActivity(new Intent(app, HSICalibrationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return host.runUntilShowing(HSICalibrationActivity.class);
    }

    private Fragment step() {
        return screen.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void waitFor(Class<? extends Fragment> type) {
        host.runUntil(() -> type.isInstance(step()), Duration.ofSeconds(5));
    }

    private void walkToLastTumble(EventBus bus) {
        waitFor(FragmentHsiWelcome.class);
        screen.findViewById(R.id.btnStartCalibration).performClick();
        waitFor(FragmentHsiUserPrepare.class);
        screen.findViewById(R.id.start_calibration).performClick();
        waitFor(FragmentHsiInit.class);
        bus.post(new ImuInitializedEvent());
        bus.post(new ImuCalibrationLocationReceivedEvent());
        bus.post(new SensorStateEvent(1));
        for (int i = 1; i <= 3; i++) {
            final int sequence = i;
            host.runUntil(() -> step() instanceof FragmentHsiGuidedTumble
                    && step().getArguments().getInt("tumble_seq") == sequence, Duration.ofSeconds(5));
            screen.findViewById(R.id.hold_when_done).performLongClick();
        }
    }

    @Test
    public void wizardWalksTheStepsToSuccessWithTheFigureOfMerit() {
        screen = open();
        EventBus bus = EventBus.getDefault();
        BusRecorder recorder = new BusRecorder();
        walkToLastTumble(bus);

        recorder.await(ImuStartCalibrationEvent.class, 5000);
        recorder.await(ImuFinishCalibrationEvent.class, 5000);
        bus.postSticky(new ImuCalibrationFinalizedEvent("0.412", "PASS", CalibrationState.PASS));
        waitFor(FragmentHsiSuccess.class);
        assertTrue(screen.getTitle().toString().contains("0.412"));

        screen.findViewById(R.id.done).performClick();
        assertTrue(screen.isFinishing());
        recorder.close();
    }

    @Test
    public void failedCalibrationShowsTheFailureAndRetryStartsOver() {
        screen = open();
        EventBus bus = EventBus.getDefault();
        walkToLastTumble(bus);

        bus.post(new ImuCalibrationFinalizedEvent("0.001", "NOT_ENOUGH_COVERAGE", CalibrationState.NOT_ENOUGH_COVERAGE));
        waitFor(FragmentHsiFailBase.class);
        screen.findViewById(R.id.retry).performClick();
        waitFor(FragmentHsiWelcome.class);
        assertFalse(screen.isFinishing());
        assertEquals(HSICalibrationActivity.class, host.current().getClass());
    }
}
