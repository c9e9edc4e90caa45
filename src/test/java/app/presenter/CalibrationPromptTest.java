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
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.asset.AssetResult;
import app.capture.intent.JobsDetailIntent;
import app.dragon.helpers.UnitFormatter;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.model.analytics.events.CompassCalibrationRecommendedEvent;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserSettings;
import com.norvatra.dragon.ui.FormActivity;
import com.norvatra.dragon.ui.HSICalibrationActivity;
import com.norvatra.dragon.ui.JobsDetailActivity;
import com.norvatra.dragon.ui.TrueSizeCaptureActivity;
import com.norvatra.dragon.ui.TrueSizeCaptureTest;
import com.norvatra.dragon.ui.TrueSizeReviewActivity;
import com.norvatra.ikecamera.CameraPreview;

import launcher.Host;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A capture that recommends calibration while the job detail is stopped: its presenter prompts
 * once when the screen comes back; once the user has answered the prompt it stays dismissed; a
 * shaken unit's capture recommends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CalibrationPromptTest {

    @Test
    public void captureRecommendationPromptsOnceWhenTheJobDetailReturns() {
        EventBus bus = new EventBus();
        AtomicInteger prompts = new AtomicInteger();
        MeasurementListView.MeasurementListListener screen = (MeasurementListView.MeasurementListListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MeasurementListView.MeasurementListListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onCompassCalibrationOutdated")) prompts.incrementAndGet();
                    return method.getReturnType() == boolean.class ? false : null;
                });
        CollectionListPresenter presenter = new CollectionListPresenter(screen, bus, null, "job-1");

        bus.postSticky(new CompassCalibrationRecommendedEvent(3000));
        presenter.onStart();
        assertEquals(1, prompts.get());
        assertNull(bus.getStickyEvent(CompassCalibrationRecommendedEvent.class));

        presenter.onStop();
        presenter.onStart();
        assertEquals(1, prompts.get());
    }

    @Test
    public void thePromptStaysDismissedOnceDismissedWhenTheJobDetailIsOpenedAgain() {
        Host host = new Host();
        Context app = host.start();
        JobsDetailIntent job = new JobsDetailIntent(app, new AssetResult("job-1", null, "Pole audit", "rev-pole-2", "Pole", 0, false, true));
        Robolectric.buildActivity(JobsDetailActivity.class, job).setup();
        EventBus.getDefault().postSticky(new CompassCalibrationRecommendedEvent(3000));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // "Later" leaves a reminder whose tap opens the wizard.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(HSICalibrationActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        Robolectric.buildActivity(JobsDetailActivity.class, job).setup();
        EventBus.getDefault().postSticky(new CompassCalibrationRecommendedEvent(3000));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * On a unit shaken in the hand, the capture screen warns that the compass is unstable; the
     * true-size photo is taken once the unit is steady, and back on the job detail the user is asked
     * to calibrate.
     */
    @Test
    @Config(shadows = TrueSizeCaptureTest.PictureTakingCamera.class)
    public void aCaptureOnAShakenUnitLeadsToThePromptBackOnTheJobDetail() {
        Host host = new Host();
        Context app = host.start();
        LocalStorage local = DragonApplication.getComponent(app).getLocalStorage();
        local.setCurrentUser(new User("u-1", Host.USER, "token", new UserSettings(null)));
        local.saveListItems(Host.USER, Collections.singletonList(new Department("d-1", "North", Collections.emptyList())));
        local.setCurrentDepartment("d-1");
        local.saveSetting("form-1", "{\"version\":\"2\",\"uuid\":\"form-1\",\"displayversion\":1,\"rootid\":\"root\",\"form\":{"
                + "\"type\":\"form\",\"name\":\"pole\",\"displayname\":\"Pole\",\"cloneable\":\"none\",\"collector\":\"all\",\"schema\":{\"fields\":["
                + "{\"type\":\"truesizecapture\",\"name\":\"truesize\",\"displayname\":\"Crossarm\",\"cloneable\":\"none\","
                + "\"collector\":\"all\",\"providers\":[{\"type\":\"truesize\"}]}]}}}", "Pole", 1, "root", "web-1");
        AssetResult job = local.createAssetRecord("job-1", null, "Pole run", "form-1", "Pole", "d-1");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        host.device().laser().setTargetDistance(8.25);

        app.startActivity(new JobsDetailIntent(app, job).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.runUntilShowing(JobsDetailActivity.class).onClickAddCollection(null);
        FormActivity form = host.runUntilShowing(FormActivity.class);
        host.runUntil(() -> form.findViewById(R.id.provider_two_button) != null, Duration.ofSeconds(10));
        form.findViewById(R.id.provider_two_button).performClick();
        TrueSizeCaptureActivity capture = host.runUntilShowing(TrueSizeCaptureActivity.class);
        CameraPreview preview = capture.findViewById(R.id.cameraPreview);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1440);
        TextView laser = capture.findViewById(R.id.sensors_laser);
        host.device().imu().setShake(2.0);
        host.runUntil(() -> laser.getText().toString().equals(capture.getString(R.string.attitude_unstable_reading)), Duration.ofSeconds(20));
        host.device().imu().setShake(0);
        String distance = UnitFormatter.formatFeetOrMeters(capture, 8.25);
        host.runUntil(() -> laser.getText().toString().equals(distance), Duration.ofSeconds(20));
        capture.findViewById(R.id.record_button).performClick();
        TrueSizeReviewActivity review = host.runUntilShowing(TrueSizeReviewActivity.class);
        ArrayList<View> done = new ArrayList<>();
        host.runUntil(() -> {
            review.getWindow().getDecorView().findViewsWithText(done, review.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT);
            return !done.isEmpty();
        }, Duration.ofSeconds(10));
        done.get(0).performClick();
        host.runUntilShowing(FormActivity.class).onBackPressed();

        host.runUntilShowing(JobsDetailActivity.class);
        host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(),
                Duration.ofSeconds(10));
    }
}
