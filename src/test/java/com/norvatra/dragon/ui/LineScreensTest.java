/*
 * Runs a hand-taken line capture across three activities, with the test doing the system's part
 * between them. The tool activity starts capture and then review for a result. next builds each
 * requested activity from the recorded intent, and answer delivers its result back to the tool.
 * Fixes reach the capture screen through LocationService, which the test starts from the intent
 * the capture screen sent. setUp takes the device and its platform GNSS sink from
 * DeviceTestApplication; tearDown destroys the service if it was started and then closes the
 * device.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.Annotation;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.LineReviewIntent;
import app.capture.intent.LineToolIntent;
import app.ui.misc.CaptureMode;

import com.norvatra.dragon.DeviceTestApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fieldData.GSONLinePoint;
import com.norvatra.dragon.network.fields.LineTypeOption;
import com.norvatra.dragon.services.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.device.DeviceStandIn;
import standin.device.GnssReceiver;

/**
 * A line field's capture as the form screen opens it: a line of several points taken by hand from
 * the device stand-in's GNSS fixes, then edited in review (a vertex swiped away, another line type
 * chosen); the reviewed line goes back to the field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class)
public class LineScreensTest {
    private DeviceStandIn device;
    /**
     * The sink that device GNSS reports are delivered to, as the platform receiver.
     */
    private GnssReceiver.Sink platform;
    private ServiceController<LocationService> service;
    /**
     * The last start-for-result taken by next; answer replies to this intent, so each answer must
     * follow the next call for the same screen.
     */
    private ShadowActivity.IntentForResult pending;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        device = ((DeviceTestApplication) app).device();
        platform = ((DeviceTestApplication) app).platformGps();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        device.close();
    }

    /** Starts the screen the caller asked for, as the system would. */
    private <T extends Activity> T next(Activity caller, Class<T> screen) {
        // Takes the caller's next recorded start-for-result, so each call uses up one request.
        pending = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), pending.intent.getComponent().getClassName());
        // The activity is built from the same intent, so its extras reach it; setup() runs it
        // through to resumed.
        T activity = Robolectric.buildActivity(screen, pending.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void answer(Activity caller, Activity screen) {
        // Passes the finished screen's result code and data to the caller as the reply to the
        // pending request, then runs the main looper so the caller handles it.
        shadowOf(caller).receiveResult(pending.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the text into the latest dialog's R.id.text field, unless the text is null, in which
     * case the field is left as it is; then presses the positive button.
     */
    private static void confirm(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.text)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLineTakenByHandIsEditedInReviewAndReturnedToTheField() {
        Application app = RuntimeEnvironment.getApplication();
        // Two line types; review below picks item 1, "Secondary".
        ArrayList<LineTypeOption> types = new ArrayList<>(Arrays.asList(
                new LineTypeOption("tick", "#D32F2F", "Primary", true), new LineTypeOption("cross", "#1976D2", "Secondary", true)));
        Activity tool = Robolectric.buildActivity(LineToolActivity.class, new LineToolIntent(app, "wire", CaptureMode.MANUAL,
                (ArrayList) types, new Annotation(Annotation.Type.LINE, "wire"))).setup().get();

        LineCaptureActivity capture = next(tool, LineCaptureActivity.class);
        // The capture screen asked for LocationService, so the service is built from that intent
        // and started.
        service = Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        double[] latitudes = {46.8, 46.8005, 46.801};
        // For each latitude: set the position, report the fix, run the looper so the fix reaches
        // the screen, then add a point. The first point gets the note "Pole 12" and the others an
        // empty note.
        for (double latitude : latitudes) {
            device.gnss().setPosition(latitude, -71.2, 50.0);
            device.gnss().report(platform, System.currentTimeMillis());
            shadowOf(Looper.getMainLooper()).idle();
            capture.findViewById(R.id.addPointButton).performClick();
            confirm(latitude == 46.8 ? "Pole 12" : "");
        }
        capture.findViewById(R.id.endLineButton).performClick();
        confirm(null);
        answer(tool, capture);

        LineReviewActivity review = next(tool, LineReviewActivity.class);
        RecyclerView vertices = review.findViewById(R.id.verticesList);
        // Measuring and laying out the list binds its rows, so findViewHolderForAdapterPosition
        // returns a holder.
        vertices.measure(0, 0);
        vertices.layout(0, 0, 480, 800);
        assertEquals(3, vertices.getAdapter().getItemCount());
        // The swipe helper is item decoration 0. Calling its callback directly for position 1, the
        // 46.8005 point, does what a left swipe would do, and confirm accepts the removal.
        ItemTouchHelper swipe = (ItemTouchHelper) vertices.getItemDecorationAt(0);
        ItemTouchHelper.Callback swiped = ReflectionHelpers.getField(swipe, "mCallback");
        swiped.onSwiped(vertices.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        confirm(null);
        review.findViewById(R.id.lineTypeValue).performClick();
        // Item 1 of the type dialog is "Secondary".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        review.findViewById(R.id.saveButton).performClick();
        answer(tool, review);

        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        Intent result = shadowOf(tool).getResultIntent();
        assertEquals("wire", FieldCaptureIntent.getFieldName(result.getExtras()));
        assertEquals("Secondary", LineReviewIntent.getSelectedLineType(result));
        List<GSONLinePoint> points = LineReviewIntent.getPoints(result);
        // Two points remain after the middle one was removed: 46.8 with its note, and 46.801.
        assertEquals(2, points.size());
        assertEquals("Pole 12", points.get(0).getNote());
        assertEquals(46.801, points.get(1).getLocation().getLatitude(), 1e-9);
    }
}
