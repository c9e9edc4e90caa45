/*
 * Tests that open the two location capture screens with their intents on DeviceTestApplication and
 * feed them GNSS fixes from its device through the platform GPS sink. setUp sets the geoid
 * separation to zero and stores an antenna height of 2.0 before any screen opens. open() builds a
 * screen, checks that it started LocationService and starts that service by hand. fix() reports
 * one position and drains the main looper. returned() reads the location handed back to the field,
 * and tearDown destroys the service before closing the device.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import app.annotation.Annotation;
import app.capture.intent.AnchorLocationCaptureIntent;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.LocationCaptureIntent;

import com.norvatra.dragon.DeviceTestApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;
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

import standin.device.DeviceStandIn;
import standin.device.GnssReceiver;

/**
 * The location screens opened by their intents on a plus unit, whose GNSS receiver is the device
 * stand-in's: the fixes are averaged (or one is taken when accurate enough), the antenna height in
 * the settings is taken off the altitude, and the location goes back to the field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class)
public class LocationCaptureActivityTest {
    private DeviceStandIn device;
    /**
     * Sink that setUp takes from the application; each report in fix() goes through it to the
     * screen.
     */
    private GnssReceiver.Sink platform;
    /**
     * Set only by open(), so it stays null in a test that fails before a screen opens.
     */
    private ServiceController<LocationService> service;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        device = ((DeviceTestApplication) app).device();
        // With zero separation, each expected altitude differs from the reported one only by the
        // 2.0 antenna height stored next.
        device.gnss().setGeoidSeparation(0f);
        // commit() writes synchronously, so the value is in place before the screen reads the
        // settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("pref_antenna_height", 2.0f).commit();
        platform = ((DeviceTestApplication) app).platformGps();
    }

    @After
    public void tearDown() throws Exception {
        // Guards the case where open() never ran or failed before the service was built.
        if (service != null) {
            service.destroy();
        }
        device.close();
    }

    /** Opens the screen and starts the GPS service it asks for, as the system would. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the work the screen posted while it started, including its request for the GPS
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services instead of running them, so the test pops the first
        // recorded intent and checks it names LocationService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the screen started no GPS", started);
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // Starts the service from the screen's own intent, with flags 0 and start id 1.
        service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        return activity;
    }

    private void fix(double latitude, double altitude) {
        // Longitude stays at -71.2, so only latitude and altitude vary between fixes.
        device.gnss().setPosition(latitude, -71.2, altitude);
        // Stamped with the current time so each fix carries a fresh timestamp.
        device.gnss().report(platform, System.currentTimeMillis());
        // Lets the fix reach the screen before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GSONLocationResult returned(Activity activity, String fieldName) {
        // The done click may have posted its work, so the looper is drained before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(fieldName, FieldCaptureIntent.getFieldName(result.getExtras()));
        return LocationCaptureIntent.getLocationData(result);
    }

    @Test
    public void averagesThirtyFixesLessTheAntennaHeight() {
        LocationCaptureActivity activity = open(LocationCaptureActivity.class,
                new LocationCaptureIntent(RuntimeEnvironment.getApplication(), "where", new Annotation(Annotation.Type.LOCATION, "where")));
        device.gnss().setAccuracy(0.5f);
        // A fix reported before start is pressed; the averages below show that it is left out.
        fix(46.8, 50.0);
        activity.findViewById(R.id.start_button).performClick();
        // Alternating fixes: i even gives 46.8 and 50.0, i odd gives 46.8002 and 52.0, fifteen of
        // each.
        for (int i = 0; i < 30; i++) {
            fix(46.8 + (i % 2) * 0.0002, 50.0 + (i % 2) * 2);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.antenna_height).getVisibility());
        activity.findViewById(R.id.close_or_done_button).performClick();

        GSONLocationResult result = returned(activity, "where");
        // Mean latitude (15 × 46.8 + 15 × 46.8002) / 30 = 46.8001. If the earlier fix had counted,
        // the mean over 31 fixes would be below that.
        assertEquals(46.8001, result.getLocation().getLatitude(), 1e-9);
        // Mean altitude (15 × 50 + 15 × 52) / 30 = 51.0, before the antenna height is taken off.
        assertEquals(51.0, result.getIkeAltitude(), 1e-6);
        // 51.0 minus the 2.0 antenna height from setUp.
        assertEquals(49.0, result.getLocation().getAltitude(), 1e-6);
    }

    @Test
    public void anchorTakesOneFixUnderATenthOfAMetre() {
        AnchorLocationCaptureActivity activity = open(AnchorLocationCaptureActivity.class,
                new AnchorLocationCaptureIntent(RuntimeEnvironment.getApplication(), "anchor", "collection-1",
                        new Annotation(Annotation.Type.ANCHOR, "anchor")));
        // Fix quality 4 with 0.05 accuracy is the case where the anchor screen takes a single fix.
        device.gnss().setFixQuality(4);
        device.gnss().setAccuracy(0.05f);
        // The fix reported before start must not be the one returned: it has latitude 46.81, not
        // 46.8123.
        fix(46.81, 60.0);
        activity.findViewById(R.id.start_button).performClick();
        fix(46.8123, 61.5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.antenna_height_value).getVisibility());
        activity.findViewById(R.id.close_or_done_button).performClick();

        GSONLocationResult result = returned(activity, "anchor");
        assertEquals(46.8123, result.getLocation().getLatitude(), 1e-9);
        // 61.5 from the one fix after start, minus 2.0 antenna height, gives 59.5.
        assertEquals(59.5, result.getLocation().getAltitude(), 1e-6);
    }
}
