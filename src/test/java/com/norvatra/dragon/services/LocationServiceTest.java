/*
 * Starts the location service with START_GPS, then has the receiver report through the platform
 * sink twice. A report with fix quality 0 must yield an EmptyPlaceholder and no
 * GeographicLocation. A report with fix quality 1 must yield a location carrying the set
 * coordinates and that quality.
 */
package com.norvatra.dragon.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;

import app.measurement.EmptyPlaceholder;

import com.norvatra.dragon.DeviceTestApplication;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.device.BusRecorder;
import standin.device.DeviceStandIn;
import standin.device.GnssReceiver;

/**
 * The location service, started as the screens start it, on an orca unit; the receiver stand-in
 * reports through the platform's location manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class)
public class LocationServiceTest {
    private DeviceStandIn device;
    private BusRecorder recorder;
    private GnssReceiver.Sink platform;
    private ServiceController<? extends Service> service;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        device = ((DeviceTestApplication) context).device();
        recorder = new BusRecorder();
        // The sink is how receiver reports reach the platform location manager that the service
        // listens to.
        platform = ((DeviceTestApplication) context).platformGps();
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        recorder.close();
        device.close();
    }

    @Test
    public void locationIsTheReceiversPositionOnceItHasAFix() {
        // The position is set before start; the altitude of 52.0 is not asserted.
        device.gnss().setPosition(46.81234, -71.20456, 52.0);
        service = BusRecorder.start(SensorsControlEvent.START_GPS);

        // With quality 0, the service is expected to post the placeholder instead of a location.
        device.gnss().setFixQuality(0);
        device.gnss().report(platform, System.currentTimeMillis());
        recorder.await(EmptyPlaceholder.class, 5000);
        // This is checked only after the placeholder has arrived, so the first report has already
        // been handled.
        assertTrue(recorder.all(GeographicLocation.class).isEmpty());

        device.gnss().setFixQuality(1);
        device.gnss().report(platform, System.currentTimeMillis());
        // The second report, now with quality 1, must produce a location matching the set latitude
        // and longitude within 1e-7 degrees.
        GeographicLocation location = recorder.await(GeographicLocation.class, 5000);
        assertEquals(46.81234, location.getLatitude(), 1e-7);
        assertEquals(-71.20456, location.getLongitude(), 1e-7);
        assertEquals(1, location.getQualityIndicator());
    }
}
