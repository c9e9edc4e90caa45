/*
 * Drives the compass calibration wizard end to end through the app's graph, and checks what a
 * finished calibration leaves on the IMU, in preferences and in notifications. Each test starts
 * the host, takes its device and a bus recorder, and opens the wizard either directly or from the
 * main screen's drawer. walkTheTumbles clicks through welcome and prepare, then waits for each
 * step by the fragment in the content container. It moves the IMU so that sensor-state readings
 * arrive before each tumble is finished. tearDown closes the recorder and the device, so every
 * test sets both fields.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.material.navigation.NavigationView;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.events.CalibrationState;
import com.norvatra.dragon.events.sensors.SensorStateEvent;
import com.norvatra.dragon.events.sensors.imu.ImuCalibrationFinalizedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuReadyEvent;
import com.norvatra.dragon.ui.views.FragmentHsiFailBase;
import com.norvatra.dragon.ui.views.FragmentHsiGuidedTumble;
import com.norvatra.dragon.ui.views.FragmentHsiInit;
import com.norvatra.dragon.ui.views.FragmentHsiSuccess;
import com.norvatra.dragon.ui.views.FragmentHsiUserPrepare;
import com.norvatra.dragon.ui.views.FragmentHsiWelcome;

import launcher.Host;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import standin.device.BusRecorder;
import standin.device.DeviceStandIn;

/**
 * The compass calibration wizard under the app's graph on a unit whose hardware is the device
 * stand-in: the app's own compass session answers it from the stand-in IMU's readings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HSICalibrationActivityTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own host.
     */
    private final Host host = new Host();
    private DeviceStandIn device;
    private BusRecorder recorder;
    private HSICalibrationActivity screen;

    /**
     * Starts the app and takes its device, and creates the recorder before the wizard is launched,
     * so the recorder is in place when the wizard starts posting on the bus.
     */
    private void open() {
        Context app = host.start();
        device = host.device();
        recorder = new BusRecorder();
        // The start comes from the application context rather than an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added.
        app.startActivity(new Intent(app, HSICalibrationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Waits until the calibration activity is the one showing, and keeps it for the view
        // lookups and step checks below.
        screen = host.runUntilShowing(HSICalibrationActivity.class);
    }

    /**
     * Closes the recorder before the device, the reverse of the order in which open and the drawer
     * test create them.
     */
    @After
    public void tearDown() throws Exception {
        recorder.close();
        device.close();
    }

    /**
     * The wizard shows each step as a fragment in the content container, so this returns the
     * current step, or null before the first one is added.
     */
    private Fragment step() {
        return screen.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Uses isInstance, so a subclass also counts; waiting for FragmentHsiFailBase accepts any
     * failure step. The wait gives up after ten seconds.
     */
    private void waitFor(Class<? extends Fragment> type) {
        host.runUntil(() -> type.isInstance(step()), Duration.ofSeconds(10));
    }


    /**
     * Welcome, prepare, init, then the three guided tumbles; with tumble, the user turns the unit
     * through four attitudes in each, and each new one is a reading the calibration takes.
     */
    private void walkTheTumbles(boolean tumble) {
        waitFor(FragmentHsiWelcome.class);
        screen.findViewById(R.id.btnStartCalibration).performClick();
        waitFor(FragmentHsiUserPrepare.class);
        screen.findViewById(R.id.start_calibration).performClick();
        waitFor(FragmentHsiInit.class);
        for (int i = 1; i <= 3; i++) {
            final int sequence = i;
            // Each tumble carries its number, 1 to 3, under "tumble_seq". Waiting on the number
            // and not only the type keeps the loop from acting on the previous tumble's fragment
            // while the next one replaces it.
            host.runUntil(() -> step() instanceof FragmentHsiGuidedTumble
                    && step().getArguments().getInt("tumble_seq") == sequence, Duration.ofSeconds(10));
            for (int j = 0; tumble && j < 4; j++) {
                // turn counts attitudes across all three tumbles: 0 to 3 in the first, 4 to 7 in
                // the second and 8 to 11 in the third. For example, i = 2 and j = 1 give turn 5,
                // which sets 150, -40 and 75. The middle angle flips sign on each turn, so no two
                // consecutive attitudes are the same.
                final int turn = (i - 1) * 4 + j;
                device.imu().setAttitude(turn * 30.0, turn % 2 == 0 ? 40.0 : -40.0, turn * 15.0);
                // Waits for an event whose count is above turn. After turn 5 that means a count of
                // 6 or more, so the next attitude is set only once the previous one has been read.
                recorder.await(SensorStateEvent.class, e -> e.getCount() > turn, 10000);
            }
            if (!tumble && i == 1) {
                // Held still, the unit gives the calibration one reading, which puts it in progress;
                // only then is a finish answered with a result.
                recorder.await(SensorStateEvent.class, 10000);
            }
            // A long press finishes the current tumble. The loop then waits for the next tumble
            // number, and after the third tumble the wizard moves on to its result step.
            screen.findViewById(R.id.hold_when_done).performLongClick();
        }
    }

    @Test
    public void theMainScreensDrawerOpensTheWizard() {
        Context app = host.start();
        device = host.device();
        recorder = new BusRecorder();
        app.startActivity(new Intent(app, MainFragmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MainFragmentActivity main = host.runUntilShowing(MainFragmentActivity.class);
        NavigationView drawer = main.findViewById(R.id.nvNav);
        drawer.getMenu().performIdentifierAction(R.id.menuCalibrate, 0);
        screen = host.runUntilShowing(HSICalibrationActivity.class);
        waitFor(FragmentHsiWelcome.class);
    }

    @Test
    public void wizardWalksTheTumblesToSuccessWithTheFigureOfMerit() {
        open();
        // Keeps register "23" as it was before calibrating, so the test can see whether
        // calibration wrote it.
        String compensation = device.imu().getRegister("23");
        // The user had put the job detail's prompt off: dismissed, with its reminder showing.
        SharedPreferences prompt = screen.getSharedPreferences("COMPASS_CALIBRATION_PREFS", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is stored before the wizard runs.
        prompt.edit().putBoolean("CALIBRATION_DISMISSED", true).commit();
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts an empty notification under id 6666, so the test can check below that a passing
        // calibration removes it.
        notifications.notify(6666, new Notification());
        walkTheTumbles(true);

        waitFor(FragmentHsiSuccess.class);
        // Waits up to two seconds for the finalized event once the success step is showing.
        ImuCalibrationFinalizedEvent result = recorder.await(ImuCalibrationFinalizedEvent.class, 2000);
        assertEquals(CalibrationState.PASS, result.getCalibrationState());
        // The summary is a number as text. A pass must give a positive one, and the screen title
        // must contain that same text.
        assertTrue(Double.parseDouble(result.getResultSummary()) > 0);
        assertTrue(screen.getTitle().toString().contains(result.getResultSummary()));
        assertNotEquals(compensation, device.imu().getRegister("23"));
        // A pass clears the dismissed flag and cancels notification 6666.
        assertFalse(prompt.contains("CALIBRATION_DISMISSED"));
        assertNull(shadowOf(notifications).getNotification(6666));

        screen.findViewById(R.id.done).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void calibrationWithoutATumbleShowsTheFailureAndRetryStartsOver() {
        open();
        String compensation = device.imu().getRegister("23");
        // With every tumble held still, the calibration gets a single reading.
        walkTheTumbles(false);

        waitFor(FragmentHsiFailBase.class);
        // Holding still gives too little coverage, so the result is NOT_ENOUGH_COVERAGE and not a
        // pass.
        assertEquals(CalibrationState.NOT_ENOUGH_COVERAGE,
                recorder.await(ImuCalibrationFinalizedEvent.class, 2000).getCalibrationState());
        // A failed calibration leaves the register as it was.
        assertEquals(compensation, device.imu().getRegister("23"));
        screen.findViewById(R.id.retry).performClick();
        waitFor(FragmentHsiWelcome.class);
        // Retry goes back to welcome inside the same activity: it does not finish, and it stays
        // the current one.
        assertFalse(screen.isFinishing());
        assertEquals(HSICalibrationActivity.class, host.current().getClass());
    }

    @Test
    public void aReadingBeforeTheStartDoesNotHoldTheWizardOnInit() {
        open();
        waitFor(FragmentHsiWelcome.class);
        // Waits until the IMU has reported ready, so the stale reading posted next arrives after
        // initialisation, as the comment below says.
        host.runUntil(() -> !recorder.all(ImuReadyEvent.class).isEmpty(), Duration.ofSeconds(10));
        // A reading of an earlier calibration still on its way, after the IMU initialised.
        EventBus.getDefault().post(new SensorStateEvent(1));

        screen.findViewById(R.id.btnStartCalibration).performClick();
        waitFor(FragmentHsiUserPrepare.class);
        screen.findViewById(R.id.start_calibration).performClick();
        waitFor(FragmentHsiGuidedTumble.class);
        // The stale reading must not count toward the first tumble; the wizard leaves init and
        // shows tumble 1.
        assertEquals(1, step().getArguments().getInt("tumble_seq"));
    }
}
