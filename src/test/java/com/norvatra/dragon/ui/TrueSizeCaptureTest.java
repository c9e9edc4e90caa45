/*
 * Runs the true-size capture screen and the two review screens under Robolectric. The camera
 * shadow returns real JPEG bytes, the sensors are read from the device object the test application
 * holds, and storage comes from the app's component. Each test first saves a job and loads its
 * collection through EventBus requests, then opens a screen with the intent the form screen would
 * send. The private `runUntil` loop is what moves time: it starts the services the screen
 * requested, reports a GNSS fix and idles the main looper, so every wait in a test goes through
 * it. Capture tests press the shutter and read the result intent and the stored capture; review
 * tests answer the capture request by hand with a photo stored beforehand and check what Done
 * returns.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import app.annotation.Annotation;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.GenericPhotoReviewIntent;
import app.capture.intent.IntentUtils;
import app.capture.intent.TrueSizeReviewIntent;
import app.capture.intent.TrueSizeCaptureIntents;
import app.capture.mode.DefaultCaptureMode;
import app.dragon.helpers.ImageUtils;
import app.dragon.helpers.UnitFormatter;

import com.norvatra.dragon.DeviceTestApplication;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataEvent;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataSuccessEvent;
import com.norvatra.dragon.events.jobs.SaveJobRequest;
import com.norvatra.dragon.events.jobs.SaveJobSuccessResponse;
import com.norvatra.dragon.form.CompositeFormBuilderTest;
import com.norvatra.dragon.form.Form2;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.ImageCapture;
import com.norvatra.dragon.network.TrueSizeCapture;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserSettings;
import com.norvatra.ikecamera.CameraPreview;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import standin.device.BusRecorder;
import upload.UploadQueue;
import standin.device.DeviceStandIn;
import standin.device.GnssReceiver;

/**
 * The true-size capture and review screens opened by the intents the form screen sends, on the
 * device stand-in and Robolectric's camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class, shadows = TrueSizeCaptureTest.PictureTakingCamera.class)
public class TrueSizeCaptureTest {
    /**
     * Robolectric's camera with a lens (the view angles and focal length a camera reports) whose
     * sensor sees a plain grey scene: a real JPEG of the set picture size in place of an empty one.
     */
    @Implements(Camera.class)
    public static class PictureTakingCamera extends ShadowCamera {
        /**
         * The three lens values are set only when focal-length is absent, so anything the code
         * under test set earlier in the parameters is left alone.
         */
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            if (parameters.get("focal-length") == null) {
                parameters.set("focal-length", "4.2");
                parameters.set("horizontal-view-angle", "62.0");
                parameters.set("vertical-view-angle", "48.0");
            }
            return parameters;
        }

        /**
         * Runs synchronously in the caller: the shutter callback first, then the JPEG callback
         * with a scene of the current picture size. The raw callback is never called and gets no
         * data.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                Camera.Size size = getParameters().getPictureSize();
                jpeg.onPictureTaken(scene(size.width, size.height), null);
            }
        }

        /**
         * Each pixel is the grey base plus the low five bits of x in the blue byte, so blue cycles
         * 0..31 every 32 columns; for example, x = 37 gives 5 and the pixel 0x808085. The pattern
         * keeps the JPEG from being a single flat colour, and its size matches the requested
         * dimensions.
         */
        static byte[] scene(int width, int height) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setRGB(x, y, 0x808080 + (x & 0x1f));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        }
    }

    /**
     * Filled by `runUntil` with every service it starts, so that `tearDown` can destroy them.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private BusRecorder recorder;
    private Application app;
    private DeviceStandIn device;
    private LocalStorage localStorage;
    /**
     * The platform-side GNSS sink of the test application. `runUntil` reports the receiver's fix
     * into it on every pass.
     */
    private GnssReceiver.Sink platform;

    /**
     * Runs before each test. Camera 0 is registered here and must exist before a capture screen
     * opens its preview.
     */
    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        device = ((DeviceTestApplication) app).device();
        localStorage = DragonApplication.getComponent(app).getLocalStorage();
        recorder = new BusRecorder();
        // the unit's back camera, its sensor mounted at a quarter turn
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // This quarter turn is why the saved photo's width comes from the picture's height, and
        // its height from the picture's width.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        platform = ((DeviceTestApplication) app).platformGps();
    }

    /** A collection of the test form in a saved job, as the form screen has it open. */
    private String newCollection() {
        // User, department and form revision are stored first, because the save request and the
        // form load that follow refer to "d-1" and "form-rev-1".
        localStorage.setCurrentUser(new User("u-1", "ana@example.org", "token", new UserSettings(null)));
        localStorage.saveListItems("ana@example.org", Collections.singletonList(new Department("d-1", "North", Collections.emptyList())));
        localStorage.setCurrentDepartment("d-1");
        localStorage.saveSetting("form-rev-1", CompositeFormBuilderTest.readForm(), "Pole", 1, "form-root", "form-web-1");
        EventBus bus = EventBus.getDefault();
        bus.post(new SaveJobRequest("Line 7", new Form2("form-rev-1", "Pole", "form-root")));
        // Blocks up to 10 s for the save to answer. The job uuid it reports is what the load
        // request needs, so the two requests cannot overlap.
        String jobUuid = recorder.await(SaveJobSuccessResponse.class, 10000).getJobDescriptor().getUuid();
        bus.post(new LoadGSONFormAndDataEvent(jobUuid, "form-rev-1", null, "test"));
        return recorder.await(LoadGSONFormAndDataSuccessEvent.class, 10000).getCollection().getUuid();
    }

    /** A photo already taken into the collection: its record, image and thumbnail. */
    private String storedPhoto(String collectionUuid) {
        // Stores a 640x480 scene under a fresh uuid as the capture record, the full image and a
        // thumbnail of size 256. This is the set of data a review screen loads for a returned
        // capture id.
        String imageUuid = UUID.randomUUID().toString();
        byte[] jpeg = PictureTakingCamera.scene(640, 480);
        localStorage.saveCapture(collectionUuid, new ImageCapture(imageUuid, null, new Date(), 1f, null));
        localStorage.saveImage(imageUuid, jpeg);
        localStorage.saveThumbnail(imageUuid, 256f, jpeg);
        return imageUuid;
    }

    /**
     * Services are destroyed before the device is closed, so none of them is still running against
     * a closed device.
     */
    @After
    public void tearDown() throws Exception {
        recorder.close();
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        device.close();
    }

    /** Lets time pass, starting the services the screen asks for and reporting the receiver's fix. */
    @SuppressWarnings("unchecked")
    private void runUntil(Activity screen, BooleanSupplier condition) throws Exception {
        // The deadline is 30 s of wall time, checked before each pass. On timeout the failure
        // names the screen through `Host.describe`.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out on " + launcher.Host.describe(screen), System.currentTimeMillis() < deadline);
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Only this package's services are built; started intents for other packages are
                // dropped, because their classes are not on the test classpath.
                if (!app.getPackageName().equals(started.getComponent().getPackageName())) {
                    continue; // another app's service, not installed on this unit
                }
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                // Builds, creates and starts the service with the started intent, as the platform
                // would, and keeps it so it can be destroyed after the test.
                services.add(Robolectric.buildService(type, started).create().startCommand(0, 1));
            }
            // A fresh fix is reported on every pass, so screens waiting for a recent position see
            // one within about 100 ms.
            device.gnss().report(platform, System.currentTimeMillis());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // After 50 ms of looper time, the real sleep lets background threads such as the
            // sensor readers and the storage jobs advance too.
            Thread.sleep(50);
        }
    }

    /**
     * `setup` takes the activity through create, start and resume before the preview is given its
     * surface.
     */
    private TrueSizeCaptureActivity openCapture(Intent intent) {
        TrueSizeCaptureActivity activity = Robolectric.buildActivity(TrueSizeCaptureActivity.class, intent).setup().get();
        // the display hands the preview its surface
        CameraPreview preview = activity.findViewById(R.id.cameraPreview);
        // Calls the listener directly with a 1080 by 1440 portrait surface. Nothing else in this
        // test supplies one, so the camera preview depends on this call.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1440);
        return activity;
    }

    /** Presses the shutter, then lets time pass until done. */
    private void record(Activity screen, BooleanSupplier done) throws Exception {
        // One tap of the shutter. The wait that follows also clicks the positive button of any
        // low-storage alert, so a nearly full disk on the host does not stall the test.
        screen.findViewById(R.id.record_button).performClick();
        runUntil(screen, () -> {
            // the screen checks the storage (the host's disk here): when it is low, the user is warned first
            Dialog warning = ShadowDialog.getLatestDialog();
            // Only the androidx AlertDialog is answered. Any other dialog is left showing and the
            // wait goes on until `done` is true or the deadline passes.
            if (warning instanceof AlertDialog && warning.isShowing()) {
                ((AlertDialog) warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return done.getAsBoolean();
        });
    }

    @Test
    public void trueSizePhotoIsSavedWithTheUnitsDistanceAndAttitude() throws Exception {
        // Sets the laser at 8.25, the attitude at 40 and 12, and the position at 45.5, -73.6. The
        // assertions below expect exactly these as distance, bearing before declination, pitch and
        // latitude.
        device.laser().setTargetDistance(8.25);
        device.imu().setAttitude(40.0, 12.0, 0.0);
        device.gnss().setPosition(45.5, -73.6, 30.0);
        String collectionUuid = newCollection();
        // as the form screen asks for a TRUE_SIZE field's capture
        Intent intent = TrueSizeCaptureIntents.newBatchIntent(app, collectionUuid, "truesize",
                new Annotation(Annotation.Type.IKE_PHOTO, "truesize"), new DefaultCaptureMode());
        TrueSizeCaptureActivity activity = openCapture(intent);
        // the screen shows the laser's reading and the receiver's fix
        TextView laser = activity.findViewById(R.id.sensors_laser);
        TextView gps = activity.findViewById(R.id.sensors_gps);
        int active = activity.getColor(R.color.color_active_text);
        // Shooting only once the laser text is non-empty and the GPS label has the active colour
        // makes the saved capture carry both readings.
        runUntil(activity, () -> !laser.getText().toString().trim().isEmpty() && gps.getCurrentTextColor() == active);

        // The screen finishes on its own after saving, so finishing is the sign the single step is
        // done.
        record(activity, activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the new image's uuid. The same uuid keys the stored capture, image
        // and thumbnail, and the upload entry checked below.
        String imageUuid = IntentUtils.getFirstCapturePoint(result);
        assertEquals("truesize", FieldCaptureIntent.getFieldName(result.getExtras()));
        assertEquals(8.25, IntentUtils.getCaptureDistance(result), 0.001);
        // the heading from magnetic north turned to true north at the unit's position
        double trueBearing = Math.toRadians(40.0 + new GeomagneticField(45.5f, -73.6f, 30f, System.currentTimeMillis()).getDeclination());
        assertEquals(trueBearing, IntentUtils.getCaptureBearing(result), 0.01);
        TrueSizeCapture saved = (TrueSizeCapture) localStorage.getCapture(imageUuid);
        assertEquals(8.25, saved.getDistance(), 0.001);
        assertEquals(trueBearing, saved.getBearing(), 0.01);
        assertEquals(Math.toRadians(12.0), saved.getPitch(), 0.01);
        assertEquals(45.5, saved.getDeviceLocation().getLatitude(), 1e-6);
        // The thumbnail must be a complete JPEG, including its end marker, and not just a header.
        assertTrue(ImageUtils.isJpegWithTrailer(localStorage.loadThumbnail(imageUuid)));
        // The save must also queue the capture for upload; `poll` takes the head of that queue.
        assertEquals(imageUuid, UploadQueue.getInstance().poll().captureId);
        // the photo kept is the part the preview showed (1/1.1 of the picture), turned upright
        BitmapFactory.Options photo = new BitmapFactory.Options();
        photo.inJustDecodeBounds = true;
        byte[] image = localStorage.loadImage(imageUuid);
        BitmapFactory.decodeByteArray(image, 0, image.length, photo);
        Camera.Size picture = ((CameraPreview) activity.findViewById(R.id.cameraPreview)).getCamera().getParameters().getPictureSize();
        // With made-up sizes, a 2200x1650 picture would give 1650/1.1 = 1500 wide and 2200/1.1 =
        // 2000 tall after the quarter turn, each within one pixel.
        assertEquals(picture.height / 1.1, photo.outWidth, 1.0);
        assertEquals(picture.width / 1.1, photo.outHeight, 1.0);
    }

    @Test
    public void heightAndTiltKeepsTheLaserDistanceThroughItsPhotoStep() throws Exception {
        device.laser().setTargetDistance(8.25);
        device.imu().setAttitude(40.0, 12.0, 0.0);
        device.gnss().setPosition(45.5, -73.6, 30.0);
        String collectionUuid = newCollection();
        // as the sag screen asks for its base, height and photo steps
        Intent intent = TrueSizeCaptureIntents.newHeightAndTiltIntent(app, collectionUuid, "sag",
                new Annotation(Annotation.Type.HEIGHT, "sag"));
        TrueSizeCaptureActivity activity = openCapture(intent);
        TextView laser = activity.findViewById(R.id.sensors_laser);
        TextView gps = activity.findViewById(R.id.sensors_gps);
        TextView title = activity.findViewById(R.id.title_text_view);
        int active = activity.getColor(R.color.color_active_text);
        // Three shots, each paired with the title expected after it: the first and second shots
        // must bring up the height and photo titles, and 0 marks the last shot, after which the
        // screen finishes.
        for (int next : new int[] {R.string.point_height, R.string.point_photo, 0}) {
            // the photo step shows no laser reading
            runUntil(activity, () -> (next == 0 || !laser.getText().toString().trim().isEmpty()) && gps.getCurrentTextColor() == active);
            record(activity, () -> next == 0 ? activity.isFinishing() : title.getText().toString().equals(app.getString(next)));
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The photo step takes no distance, so the distance returned is still the 8.25 the laser
        // steps recorded.
        assertEquals(8.25, IntentUtils.getCaptureDistance(shadowOf(activity).getResultIntent()), 0.001);
    }

    /** The review screen's capture screen (request 50) is answered with the photo it took. */
    private static void captureAnswers(ActivityController<? extends Activity> review, Intent capture, Intent result) {
        // The screen is paused and stopped before the result arrives and resumed after it, as
        // happens when a started screen returns, so the review receives the result in the
        // lifecycle order it would see on a device.
        review.pause().stop();
        shadowOf(review.get()).receiveResult(capture, Activity.RESULT_OK, result);
        review.restart().start().resume();
    }

    private static void clickDone(Activity review) {
        ArrayList<View> done = new ArrayList<>();
        // Finds the button by its label rather than by id. It throws if no view shows the done
        // text, and clicks the first one that does.
        review.getWindow().getDecorView().findViewsWithText(done, review.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        // Idling the main looper runs the work the click posted, including the finish and the
        // result checked after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trueSizeReviewReturnsTheReviewedCaptureToTheField() throws Exception {
        String collectionUuid = newCollection();
        Annotation annotation = new Annotation(Annotation.Type.IKE_PHOTO, "truesize");
        ActivityController<TrueSizeReviewActivity> controller = Robolectric.buildActivity(TrueSizeReviewActivity.class,
                new TrueSizeReviewIntent(app, collectionUuid, "truesize", null, annotation)).setup();
        TrueSizeReviewActivity review = controller.get();
        // Opening the review must start the capture screen for a result straight away; no capture
        // exists yet.
        ShadowActivity.IntentForResult capture = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(TrueSizeCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(50, capture.requestCode);

        String imageUuid = storedPhoto(collectionUuid);
        // The photo is stored first, so the review can load its image and thumbnail when it
        // handles the answer.
        captureAnswers(controller, capture.intent, new IntentUtils(new ArrayList<>(Collections.singletonList(imageUuid)),
                0.7, 3.84, 8.25, null, "truesize", annotation));
        ImageView photo = review.findViewById(R.id.point_a);
        LinearLayout values = review.findViewById(R.id.title_value_area);
        // Waits for the photo to be drawn and for exactly one value row, built from the answered
        // capture.
        runUntil(review, () -> photo.getDrawable() != null && values.getChildCount() == 1);
        // The distance passed in the answer must appear on the review in the formatter's unit.
        assertTrue(launcher.Host.visibleTexts(review).contains(UnitFormatter.formatFeetOrMeters(review, 8.25)));

        clickDone(review);
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        Intent result = shadowOf(review).getResultIntent();
        assertEquals(Collections.singletonList(imageUuid), IntentUtils.getCapturePoints(result));
        assertEquals("truesize", FieldCaptureIntent.getFieldName(result.getExtras()));
    }

    @Test
    public void genericPhotoReviewReturnsItsPhotoToTheField() throws Exception {
        String collectionUuid = newCollection();
        Annotation annotation = new Annotation(Annotation.Type.IMAGE, "photo");
        ActivityController<GenericPhotoReviewActivity> controller = Robolectric.buildActivity(GenericPhotoReviewActivity.class,
                new GenericPhotoReviewIntent(app, collectionUuid, "photo", annotation)).setup();
        GenericPhotoReviewActivity review = controller.get();
        ShadowActivity.IntentForResult capture = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(TrueSizeCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(50, capture.requestCode);
        // The generic review must ask for a plain image capture: its first capture mode's type is
        // IMAGE, not true-size.
        assertEquals(Capture.Type.IMAGE, TrueSizeCaptureIntents.getCaptureModes(capture.intent).get(0).getCaptureType());

        String imageUuid = storedPhoto(collectionUuid);
        // The numbers are all zero, because a plain photo has no measurements. Only the image
        // uuid, field name and annotation matter here.
        captureAnswers(controller, capture.intent, new IntentUtils(new ArrayList<>(Collections.singletonList(imageUuid)),
                0, 0, 0, null, "photo", annotation));
        ImageView photo = review.findViewById(R.id.point_a);
        runUntil(review, () -> photo.getDrawable() != null);

        clickDone(review);
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        Intent result = shadowOf(review).getResultIntent();
        assertEquals(Collections.singletonList(imageUuid), IntentUtils.getCapturePoints(result));
        assertEquals("photo", FieldCaptureIntent.getFieldName(result.getExtras()));
    }
}
