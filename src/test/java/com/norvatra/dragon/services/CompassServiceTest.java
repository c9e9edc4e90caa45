/*
 * Starts the compass service through BusRecorder with START_COMPASS and waits on the recorded bus
 * events. With the IMU set to a known attitude, the first test expects an initialized event and
 * then an AttitudeReading matching that attitude. With IMU power switched off, the second test
 * expects only the failure event.
 */
package com.norvatra.dragon.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;

import app.device.OrcaDeviceProfile;

import com.norvatra.dragon.DeviceTestApplication;
import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;
import com.norvatra.dragon.events.sensors.imu.ImuDidNotInitializeCorrectly;
import com.norvatra.dragon.events.sensors.imu.ImuInitializedEvent;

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

/**
 * The compass service, started as the screens start it, on an orca unit whose IMU is the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class)
public class CompassServiceTest {
    private DeviceStandIn device;
    private BusRecorder recorder;
    private ServiceController<? extends Service> service;

    @Before
    public void setUp() {
        // The device comes from the application named in @Config, so setup changes made on it are
        // what the service sees.
        device = ((DeviceTestApplication) RuntimeEnvironment.getApplication()).device();
        // The recorder is created before the service starts, so events posted during startup are
        // captured.
        recorder = new BusRecorder();
    }

    @After
    public void tearDown() throws Exception {
        // Destroy is called without a null check, so every test must assign service or teardown
        // throws.
        service.destroy();
        recorder.close();
        device.close();
    }

    @Test
    public void compassGivesTheUnitsHeadingAndPitch() {
        // The asserts below read these arguments as bearing 123.0, pitch 10.0 and roll -5.0
        // degrees.
        device.imu().setAttitude(123.0, 10.0, -5.0);
        service = BusRecorder.start(SensorsControlEvent.START_COMPASS);

        // The test waits for initialization first, then takes the next AttitudeReading. Each value
        // must fall within 0.05 degrees of what was set.
        recorder.await(ImuInitializedEvent.class, 10000);
        AttitudeReading reading = recorder.await(AttitudeReading.class, 10000);
        assertEquals(123.0, reading.getTrueBearingDegree(), 0.05);
        assertEquals(10.0, reading.getPitchAsDegrees(), 0.05);
        assertEquals(-5.0, reading.getRollAsDegrees(), 0.05);
    }

    @Test
    public void imuThatDoesNotAnswerIsReported() {
        // IMU power is cut through the orca GPIO lines before the service starts, so its
        // initialization gets no answer.
        new OrcaDeviceProfile().createGpioLines().setImuPwrOff();
        service = BusRecorder.start(SensorsControlEvent.START_COMPASS);

        recorder.await(ImuDidNotInitializeCorrectly.class, 10000);
        // The initialized event must be absent even though the failure event has already arrived.
        assertTrue(recorder.all(ImuInitializedEvent.class).isEmpty());
    }
}
