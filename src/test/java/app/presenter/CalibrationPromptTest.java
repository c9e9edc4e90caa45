/*
 * Tests how a sticky CompassCalibrationRecommendedEvent turns into a calibration prompt. The first
 * test drives CollectionListPresenter on a private EventBus with a proxy screen that counts
 * onCompassCalibrationOutdated calls. It checks that the presenter takes the sticky event off the
 * bus when it starts, so a stop and restart do not prompt again. The second starts the app through
 * Host and opens JobsDetailActivity. It checks that the negative answer leaves a notification
 * aimed at HSICalibrationActivity, and that a second screen given a new event shows no new dialog.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import app.asset.AssetResult;
import app.capture.intent.JobsDetailIntent;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.model.analytics.events.CompassCalibrationRecommendedEvent;
import com.norvatra.dragon.ui.HSICalibrationActivity;
import com.norvatra.dragon.ui.JobsDetailActivity;

import launcher.Host;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A capture that recommends calibration while the job detail is stopped: its presenter prompts
 * once when the screen comes back; once the user has answered the prompt it stays dismissed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CalibrationPromptTest {

    @Test
    public void captureRecommendationPromptsOnceWhenTheJobDetailReturns() {
        EventBus bus = new EventBus();
        AtomicInteger prompts = new AtomicInteger();
        // The proxy counts only the prompt call; it answers false to any boolean method and null
        // to every other.
        MeasurementListView.MeasurementListListener screen = (MeasurementListView.MeasurementListListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MeasurementListView.MeasurementListListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onCompassCalibrationOutdated")) prompts.incrementAndGet();
                    return method.getReturnType() == boolean.class ? false : null;
                });
        CollectionListPresenter presenter = new CollectionListPresenter(screen, bus, null, "job-1");

        // Posted sticky before onStart, like an event that arrived while the screen was stopped.
        bus.postSticky(new CompassCalibrationRecommendedEvent(3000));
        presenter.onStart();
        assertEquals(1, prompts.get());
        // Once it has prompted, the presenter must remove the sticky event; if the event stayed,
        // the restart below would find it and prompt a second time.
        assertNull(bus.getStickyEvent(CompassCalibrationRecommendedEvent.class));

        presenter.onStop();
        // This second start must find no event, so the count stays at 1.
        presenter.onStart();
        assertEquals(1, prompts.get());
    }

    @Test
    public void thePromptStaysDismissedOnceDismissedWhenTheJobDetailIsOpenedAgain() {
        Host host = new Host();
        Context app = host.start();
        JobsDetailIntent job = new JobsDetailIntent(app, new AssetResult("job-1", null, "Pole audit", "rev-pole-2", "Pole", 0, false, true));
        Robolectric.buildActivity(JobsDetailActivity.class, job).setup();
        // Posted to the default bus after the activity is set up; idling the main looper lets the
        // delivery and the dialog show run.
        EventBus.getDefault().postSticky(new CompassCalibrationRecommendedEvent(3000));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The negative button is the "Later" answer that the reminder check below depends on.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // "Later" leaves a reminder whose tap opens the wizard.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on the reminder being the first notification posted in this test.
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(HSICalibrationActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        Robolectric.buildActivity(JobsDetailActivity.class, job).setup();
        EventBus.getDefault().postSticky(new CompassCalibrationRecommendedEvent(3000));
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog object as before means no new alert dialog was made for the second
        // screen, even though the event was posted again.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }
}
