package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import app.asset.AssetResult;
import app.capture.intent.JobsDetailIntent;
import app.capture.intent.SagIntent;
import app.dragon.helpers.UnitFormatter;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserSettings;
import com.norvatra.ikecamera.CameraPreview;

import geometry.UnitFormat;

import launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;


/**
 * A form's capture fields on the device stand-in, from a job's new collection as the user opens
 * them: each takes its shots through the capture screen and puts its value into the field; a shot
 * on a shaken unit leads to the calibration prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class, shadows = TrueSizeCaptureTest.PictureTakingCamera.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CaptureFieldsTest {
    /**
     * A field fragment without braces. open() adds cloneable and collector and wraps it as the
     * form's only field.
     */
    private static final String TRUE_SIZE = "\"type\":\"truesizecapture\",\"name\":\"truesize\",\"displayname\":\"Crossarm\","
            + "\"providers\":[{\"type\":\"truesize\"}]";
    private final Host host = new Host();

    /** A new collection of a form with the one field, whose provider button is pressed: its capture screen. */
    private TrueSizeCaptureActivity open(String field, int provider) {
        Context app = host.start();
        LocalStorage local = DragonApplication.getComponent(app).getLocalStorage();
        // A current user and department must be set before the job detail and form screens will
        // open.
        local.setCurrentUser(new User("u-1", Host.USER, "token", new UserSettings(null)));
        local.saveListItems(Host.USER, Collections.singletonList(new Department("d-1", "North", Collections.emptyList())));
        local.setCurrentDepartment("d-1");
        // The form is stored under its uuid with the field fragment spliced into the schema. The
        // job below refers to it by form-1.
        local.saveSetting("form-1", "{\"version\":\"2\",\"uuid\":\"form-1\",\"displayversion\":1,\"rootid\":\"root\",\"form\":{"
                + "\"type\":\"form\",\"name\":\"pole\",\"displayname\":\"Pole\",\"cloneable\":\"none\",\"collector\":\"all\","
                + "\"schema\":{\"fields\":[{" + field + ",\"cloneable\":\"none\",\"collector\":\"all\"}]}}}", "Pole", 1, "root", "web-1");
        AssetResult job = local.createAssetRecord("job-1", null, "Pole run", "form-1", "Pole", "d-1");
        // A back-facing camera is registered as camera 0, so the capture screen has one to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        app.startActivity(new JobsDetailIntent(app, job).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.runUntilShowing(JobsDetailActivity.class).onClickAddCollection(null);
        FormActivity form = host.runUntilShowing(FormActivity.class);
        // Provider buttons appear only once the form has built the field, so the test waits before
        // clicking.
        host.runUntil(() -> form.findViewById(provider) != null, Duration.ofSeconds(10));
        form.findViewById(provider).performClick();
        TrueSizeCaptureActivity capture = host.runUntilShowing(TrueSizeCaptureActivity.class);
        CameraPreview preview = capture.findViewById(R.id.cameraPreview);
        // Robolectric never lays out a real preview, so the surface is reported available by hand
        // at 1080 × 1440.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1440);
        return capture;
    }

    /** Presses the shutter once the step is ready, the laser line shows the text and the GPS its fix. */
    private void shoot(TrueSizeCaptureActivity capture, String laser) {
        TextView line = capture.findViewById(R.id.sensors_laser);
        TextView gps = capture.findViewById(R.id.sensors_gps);
        View shutter = capture.findViewById(R.id.record_button);
        int active = capture.getColor(R.color.color_active_text);
        // The shot waits for all three conditions: the shutter enabled, the laser line matching,
        // and the GPS text in the active colour. This keeps it from using stale readings.
        host.runUntil(() -> shutter.isEnabled() && line.getText().toString().equals(laser) && gps.getCurrentTextColor() == active,
                Duration.ofSeconds(20));
        shutter.performClick();
    }

    /** Presses the review screen's done button once it shows. */
    static void done(Host host, Activity review) {
        ArrayList<View> done = new ArrayList<>();
        host.runUntil(() -> {
            // Each pass appends matches to the list. Only the first is clicked once any shows.
            review.getWindow().getDecorView().findViewsWithText(done, review.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT);
            return !done.isEmpty();
        }, Duration.ofSeconds(10));
        done.get(0).performClick();
    }

    /** Turns the unit: the screen shows the new bearing and pitch once the step takes readings again. */
    private void turn(TrueSizeCaptureActivity capture, double heading, double pitch) {
        TextView bearing = capture.findViewById(R.id.sensors_bearing_tn);
        TextView pitched = capture.findViewById(R.id.sensors_pitch);
        // The wait ends only when the shown bearing changes, so the new heading must differ from
        // the current one enough to change the text.
        String before = bearing.getText().toString();
        String after = capture.getString(R.string.sensors__pitch, UnitFormat.formatWholeDegrees(pitch));
        host.device().imu().setAttitude(heading, pitch, 0);
        host.runUntil(() -> !bearing.getText().toString().equals(before) && pitched.getText().toString().equals(after),
                Duration.ofSeconds(20));
    }

    @Test
    public void aShotWithTheLaserOutOfRangeIsRefusedAndTheNextGoodOneTaken() {
        TrueSizeCaptureActivity capture = open(TRUE_SIZE, R.id.provider_two_button);
        // At 450 m, the laser line shows the too-far error while the shutter is pressed.
        host.device().laser().setTargetDistance(450);
        shoot(capture, capture.getString(R.string.error_target_too_far));
        TextView status = capture.findViewById(R.id.sensors_camera);
        assertTrue(status.getText().toString().endsWith(capture.getString(R.string.startup__saved)));

        // A good distance of 8.25 m is then shot, and the review screen must show it.
        host.device().laser().setTargetDistance(8.25);
        shoot(capture, UnitFormatter.formatFeetOrMeters(capture, 8.25));
        TrueSizeReviewActivity review = host.runUntilShowing(TrueSizeReviewActivity.class);
        host.runUntil(() -> Host.visibleTexts(review).contains(UnitFormatter.formatFeetOrMeters(review, 8.25)), Duration.ofSeconds(10));
    }

    /**
     * On a unit shaken in the hand the screen warns that the compass is unstable; the shot is taken
     * once the unit is steady, and back on the job detail the user is asked to calibrate.
     */
    @Test
    public void aShotOnAShakenUnitLeadsToTheCalibrationPromptBackOnTheJobDetail() {
        TrueSizeCaptureActivity capture = open(TRUE_SIZE, R.id.provider_two_button);
        host.device().laser().setTargetDistance(8.25);
        // While the unit shakes, the laser line shows the unstable warning. Shaking stops before
        // the shot.
        host.device().imu().setShake(2.0);
        TextView laser = capture.findViewById(R.id.sensors_laser);
        host.runUntil(() -> laser.getText().toString().equals(capture.getString(R.string.attitude_unstable_reading)),
                Duration.ofSeconds(20));
        host.device().imu().setShake(0);
        shoot(capture, UnitFormatter.formatFeetOrMeters(capture, 8.25));
        done(host, host.runUntilShowing(TrueSizeReviewActivity.class));
        // Leaving the form returns to the job detail, where the calibration prompt must show.
        host.runUntilShowing(FormActivity.class).onBackPressed();

        host.runUntilShowing(JobsDetailActivity.class);
        host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(),
                Duration.ofSeconds(10));
    }

    /**
     * A wire whose ends are 20 m away, 30° up and 30° either side of the heading: its lowest point,
     * sighted straight ahead between them, hangs 1 m below the line between its ends.
     */
    @Test
    public void theSagFieldGetsTheSagOfThreeShotsAtTheWire() {
        TrueSizeCaptureActivity capture = open("\"type\":\"number\",\"name\":\"sag\",\"displayname\":\"Sag\","
                + "\"providers\":[{\"type\":\"sag\"},{\"type\":\"manual\"}]", R.id.provider_one_button);
        host.device().laser().setTargetDistance(20);
        String distance = UnitFormatter.formatFeetOrMeters(capture, 20);
        // The two ends, at headings 330° and 30°, lie 30° either side of 0°, each pitched 30° at
        // 20 m.
        turn(capture, 330, 30);
        shoot(capture, distance);
        turn(capture, 30, 30);
        shoot(capture, distance);
        // 15 m ahead (20 m * cos 30° * cos 30°), 9 m up
        turn(capture, 0, Math.toDegrees(Math.atan2(9, 15)));
        // The third shot shows no distance, so it waits for a blank laser line.
        shoot(capture, " ");

        SagActivity sag = host.runUntilShowing(SagActivity.class);
        TextView value = sag.findViewById(R.id.sagValue);
        host.runUntil(() -> value.getText().length() > 0, Duration.ofSeconds(10));
        done(host, sag);
        double measured = SagIntent.getSagMeasurement(shadowOf(sag).getResultIntent());
        // The sag must come out 1 m, to within 2 cm.
        assertEquals(1.0, measured, 0.02);
        FormActivity form = host.runUntilShowing(FormActivity.class);
        host.runUntil(() -> Host.visibleTexts(form).contains(UnitFormatter.formatFeetOrMeters(form, measured)), Duration.ofSeconds(10));
    }

    /**
     * The field's shot of the unit turned to 123° (with the laser's distance or without): the bearing
     * the screen showed at the shot, turned half a circle, is the field's value.
     */
    private void backBearingOfAShot(String field, boolean laser) {
        TrueSizeCaptureActivity capture = open(field + ",\"providers\":[{\"type\":\"backbearing\"},{\"type\":\"manual\"}]",
                R.id.provider_one_button);
        host.device().laser().setTargetDistance(8.25);
        turn(capture, 123, 10);
        TextView bearing = capture.findViewById(R.id.sensors_bearing_tn);
        // Without the laser, the shot waits for a blank laser line instead of the distance.
        shoot(capture, laser ? UnitFormatter.formatFeetOrMeters(capture, 8.25) : " ");
        // Keeps only the digits of the bearing shown at the shot, for example 123.
        int shown = Integer.parseInt(bearing.getText().toString().replaceAll("[^0-9]", ""));

        FormActivity form = host.runUntilShowing(FormActivity.class);
        // Turning half a circle wraps within 0–359, for example (123 + 180) % 360 = 303, or (200 +
        // 180) % 360 = 20.
        String back = UnitFormat.formatWholeDegrees((shown + 180) % 360);
        host.runUntil(() -> Host.visibleTexts(form).contains(back), Duration.ofSeconds(10));
    }

    @Test
    public void theBearingFieldGetsTheBackBearingOfTheShot() {
        backBearingOfAShot("\"type\":\"orientation\",\"name\":\"heading\",\"displayname\":\"Heading\"", true);
    }

    /** A number field asks for the bearing without the laser's distance: the shot still takes the unit's attitude. */
    @Test
    public void aNumberFieldGetsTheBackBearingOfAShotWithoutTheLaser() {
        backBearingOfAShot("\"type\":\"number\",\"name\":\"heading\",\"displayname\":\"Heading\"", false);
    }
}
