/*
 * Tests for the review screens that turn stored shots into a measurement for a form field, and for
 * the capture gallery. setUp opens the application's own database through DatabaseHelper, and
 * shot() writes a capture row and a capture_raw row for a point given in east, north, up. review()
 * opens a screen, checks that it asked TrueSizeCaptureActivity for shots, and hands the shot ids
 * back as that screen's result. Each test then waits with waitFor, presses done with clickDone,
 * and reads the returned field with result(). The gallery tests build CaptureGalleryActivity
 * directly instead.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.annotation.Annotation;
import app.capture.intent.AnchorPointToPointIntent;
import app.capture.intent.CaptureArgs;
import app.capture.intent.CaptureGalleryIntent;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.IntentUtils;
import app.capture.intent.MidSpanGuidedCaptureIntent;
import app.capture.intent.PointToPointIntent;
import app.capture.intent.SpanHeightIntent;
import app.dragon.helpers.FileUtils;
import sqlite.CorruptionHandler;
import sqlite.DatabaseHelper;

/**
 * The review screens, each opened by the intent the form screen builds: the screen asks the capture
 * screen for its shots (request code 50), reads the stored shots through the application's request
 * runner, and returns the measurement to the form's field when the user is done.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewScreensTest {
    /**
     * Collection id passed in each request intent.
     */
    private static final String COLLECTION = "collection-1";

    private Context context;
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // The application's own database file, where the capture screen stores its shots.
        helper = new DatabaseHelper(context, FileUtils.getDatabaseFolder(context).getAbsolutePath(), new CorruptionHandler());
        // Opens the database file the screens read, so rows inserted here are visible to them.
        database = helper.getWritableDatabase();
    }

    @After
    public void tearDown() {
        // Closes the helper after each test so the next setUp reopens the database.
        helper.close();
    }

    /** Stores a shot of the point (east, north, up) taken from the origin. */
    private String shot(String uuid, double x, double y, double z) {
        // Bearing is atan2(east, north), measured from north toward east in radians; pitch is the
        // elevation above horizontal. For (0, 10, 2) that gives bearing 0, pitch atan2(2, 10) and
        // distance √104.
        double horizontal = Math.hypot(x, y);
        ContentValues capture = new ContentValues();
        capture.put("uuid", uuid);
        capture.put("bearing", Math.atan2(x, y));
        capture.put("pitch", Math.atan2(z, horizontal));
        capture.put("distance", Math.sqrt(x * x + y * y + z * z));
        // insertOrThrow throws if the row cannot be written, which fails the test at setup time.
        database.insertOrThrow("capture", null, capture);
        ContentValues raw = new ContentValues();
        raw.put("capture_uuid", uuid);
        // Yaw is given the same angle as the bearing.
        raw.put("orientation_yaw", Math.atan2(x, y));
        database.insertOrThrow("capture_raw", null, raw);
        return uuid;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of draining the looper and sleeping 10 ms, about five seconds, before
        // failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    /**
     * Opens the screen with the form's intent; the screen starts the capture screen, which comes back
     * with the shots.
     */
    private static <T extends Activity> T review(Class<T> screen, Intent request, String... shots) {
        // setup() runs create, start and resume, during which the screen starts the capture screen
        // for a result.
        ActivityController<T> controller = Robolectric.buildActivity(screen, request).setup();
        T activity = controller.get();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TrueSizeCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(50, capture.requestCode);
        // Takes the screen through leaving for the capture screen and coming back. The result is
        // delivered after start and before resume, the same order Android uses.
        controller.pause().stop().restart().start();
        // The result carries the shot ids with the field name and timing event read from the
        // capture request, so they match what the screen asked for.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new IntentUtils(
                new ArrayList<>(Arrays.asList(shots)), 0, 0, 0, null,
                FieldCaptureIntent.getFieldName(capture.intent.getExtras()), CaptureArgs.getCollectionTimingEvent(capture.intent)));
        controller.resume();
        return activity;
    }

    private static boolean shows(Activity activity, int id) {
        // True once the view shows any text, which means the measurement has been computed.
        return ((TextView) activity.findViewById(id)).getText().length() > 0;
    }

    private static void clickDone(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the button by its done label; get(0) throws if no such view exists.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent result(Activity activity, String fieldName) {
        // Done must have finished the screen with RESULT_OK, and the result must name the
        // requested field.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(fieldName, FieldCaptureIntent.getFieldName(result.getExtras()));
        return result;
    }

    @Test
    public void pointToPointReturnsDistanceAndBearingOfTwoShots() throws InterruptedException {
        shot("a", 0, 10, 2);
        // Relative to a = (0, 10, 2), point b lies 10 m east, 0 m north and 3 m higher.
        shot("b", 10, 10, 5);
        PointToPointActivity<?> screen = review(PointToPointActivity.class,
                new PointToPointIntent(context, COLLECTION, "span", new Annotation(Annotation.Type.VECTOR, "span")), "a", "b");
        waitFor(() -> shows(screen, R.id.lineDistance));

        clickDone(screen);
        Intent result = result(screen, "span");
        GSONPointToPointMeasurement measurement = PointToPointIntent.getMeasurement(result);
        assertEquals(Arrays.asList("a", "b"), PointToPointIntent.getCapturePoints(result));
        // √(10² + 0² + 3²) = √109.
        assertEquals(Math.sqrt(109), measurement.getDistance(), 1e-6);
        assertEquals(10, measurement.getHorizontalDistance(), 1e-6);
        assertEquals(3, measurement.getVerticalDistance(), 1e-6);
        // The horizontal step is due east, so the bearing is atan2(10, 0) = π/2.
        assertEquals(Math.PI / 2, measurement.getBearing(), 1e-6);
    }

    @Test
    public void anchorPointToPointReturnsItsMeasurementWithThePlacement() throws InterruptedException {
        shot("a", 0, 10, 2);
        shot("b", 10, 10, 5);
        AnchorPointToPointActivity screen = review(AnchorPointToPointActivity.class,
                new AnchorPointToPointIntent(context, COLLECTION, "anchor", new Annotation(Annotation.Type.ANCHOR, "anchor")), "a", "b");
        waitFor(() -> shows(screen, R.id.lineDistance));
        Spinner placement = screen.findViewById(R.id.capture_location);
        // Index 2 of the spinner is expected to map to the "Bottom" placement.
        placement.setSelection(2);
        // The selection reaches the presenter asynchronously, so the test waits before pressing
        // done.
        waitFor(() -> "Bottom".equals(screen.getPresenter().getPlacement()));

        clickDone(screen);
        GSONPointToPointMeasurement measurement = AnchorPointToPointIntent.getMeasurement(result(screen, "anchor"));
        assertEquals("Bottom", measurement.getPlacement());
        assertEquals(Math.sqrt(109), measurement.getDistance(), 1e-6);
        assertEquals(Math.PI / 2, measurement.getBearing(), 1e-6);
    }

    @Test
    public void spanHeightReturnsTheRiseBetweenTwoShots() throws InterruptedException {
        shot("wire", 0, 15, 9);
        // From the wire at height 9 to the ground at -1.5, the vertical distance is -1.5 - 9 =
        // -10.5.
        shot("ground", 0, 14, -1.5);
        SpanHeightActivity screen = review(SpanHeightActivity.class,
                new SpanHeightIntent(context, COLLECTION, "height", new Annotation(Annotation.Type.HEIGHT, "height")), "wire", "ground");
        // The screen fills this layout once its measurement is ready.
        waitFor(() -> ((android.view.ViewGroup) screen.findViewById(R.id.span_height_layout)).getChildCount() > 0);

        clickDone(screen);
        Intent result = result(screen, "height");
        assertEquals(Arrays.asList("wire", "ground"), PointToPointIntent.getCapturePoints(result));
        assertEquals(-10.5, PointToPointIntent.getMeasurement(result).getVerticalDistance(), 1e-6);
    }

    @Test
    public void midSpanReturnsTheSpanAndGroundShots() {
        // No rows are stored for these ids; the screen only returns the ids it was handed.
        MidSpanGuidedCaptureActivity screen = review(MidSpanGuidedCaptureActivity.class,
                new MidSpanGuidedCaptureIntent(context, COLLECTION, "midspan", new Annotation(Annotation.Type.MID_SPAN, "midspan")),
                "span", "ground");

        clickDone(screen);
        assertEquals(Arrays.asList("span", "ground"), MidSpanGuidedCaptureIntent.getCapturePoints(result(screen, "midspan")));
    }

    @Test
    public void galleryShowsTheCapturesAndReturnsTheChosenOne() throws InterruptedException {
        // Gallery rows need only a type, zoom and collection time; they have no bearing or
        // distance.
        for (String uuid : Arrays.asList("photo-1", "photo-2")) {
            ContentValues capture = new ContentValues();
            capture.put("uuid", uuid);
            capture.put("type", "image");
            capture.put("zoom", 1.0);
            capture.put("collected_at", 0);
            database.insertOrThrow("capture", null, capture);
        }
        CaptureGalleryActivity screen = Robolectric.buildActivity(CaptureGalleryActivity.class, new CaptureGalleryIntent(
                context, "photo", null, "Photos", new ArrayList<>(Arrays.asList("photo-1", "photo-2")), true)).setup().get();
        RecyclerView gallery = screen.findViewById(R.id.gallery_view);
        // Both rows must be bound before the second one can be pressed.
        waitFor(() -> gallery.getChildCount() == 2);

        // A long click selects photo-2. onConfirm and the back press then finish the screen, and
        // its result lists photo-2 as deleted.
        gallery.getChildAt(1).findViewById(R.id.item_container).performLongClick();
        screen.onConfirm();
        screen.onBackPressed();
        assertEquals(Arrays.asList("photo-2"), CaptureGalleryIntent.getDeletedItems(result(screen, "photo").getExtras()));
    }

    @Test
    public void galleryPhotoStillShowsAfterTheScreenIsRecreated() throws InterruptedException, IOException {
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Stored under the capture's uuid with a .jpg extension in the images folder, where the
        // dialog loads its picture from.
        FileUtils.writeBinaryFile(new File(FileUtils.getImagesFolder(context), "photo-1.jpg"), jpeg.toByteArray());
        ContentValues capture = new ContentValues();
        capture.put("uuid", "photo-1");
        capture.put("type", "image");
        capture.put("zoom", 1.0);
        capture.put("collected_at", 0);
        database.insertOrThrow("capture", null, capture);
        ActivityController<CaptureGalleryActivity> controller = Robolectric.buildActivity(CaptureGalleryActivity.class, new CaptureGalleryIntent(
                context, "photo", null, "Photos", new ArrayList<>(Arrays.asList("photo-1")), true)).setup();
        RecyclerView gallery = controller.get().findViewById(R.id.gallery_view);
        waitFor(() -> gallery.getChildCount() == 1);
        gallery.getChildAt(0).findViewById(R.id.item_container).performClick();
        // A short click opens the review dialog under the tag the test looks up after recreation.
        waitFor(() -> controller.get().getFragmentManager().findFragmentByTag("IMAGE_REVIEW_DIALOG") != null);

        // Turning the unit recreates the screen.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment photo = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("IMAGE_REVIEW_DIALOG");
        AlertDialog dialog = (AlertDialog) photo.getDialog();
        assertTrue(dialog.isShowing());
        // The title must not be the no-preview text, and the image width must be the original 80
        // px. Together these show the picture was reloaded after recreation.
        assertNotEquals(context.getString(R.string.no_preview_available), String.valueOf(shadowOf(dialog).getTitle()));
        ImageView image = dialog.findViewById(R.id.image_view);
        assertEquals(80, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
