/*
 * Starts the laser service through BusRecorder with START_LASER_SERVICE and drives it in two ways:
 * sticky LaserStartEvent posts, or commands sent straight to its serial port. Results are checked
 * on the bus (a measurement or an error event) and in the test device's mode and recorded command
 * list. Each test assigns service, which teardown destroys.
 */
package com.norvatra.dragon.services;

import static org.junit.Assert.assertEquals;

import android.app.Service;

import app.command.WireModeCommand;
import app.measurement.MeasurementResult;
import app.measurement.MeasurementStatus;

import com.norvatra.dragon.DeviceTestApplication;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;
import com.norvatra.dragon.events.sensors.laser.LaserCommandErrorEvent;
import com.norvatra.dragon.events.sensors.laser.LaserSerialNumberEvent;
import com.norvatra.dragon.events.sensors.laser.LaserStartEvent;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import sensor.protocol.CommandRetryTask;
import standin.device.BusRecorder;
import standin.device.DeviceStandIn;

/**
 * The laser service, started as the screens start it, on an orca unit whose laser is the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class)
public class LaserServiceTest {
    private EventBus bus;
    private DeviceStandIn device;
    private BusRecorder recorder;
    private ServiceController<? extends Service> service;

    @Before
    public void setUp() {
        // Test posts go to the default EventBus instance.
        bus = EventBus.getDefault();
        device = ((DeviceTestApplication) RuntimeEnvironment.getApplication()).device();
        recorder = new BusRecorder();
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        recorder.close();
        device.close();
    }

    @Test
    public void startedLaserMeasuresTheTargetDistance() {
        // The distance is set before start, so the first measurement already reads it.
        device.laser().setTargetDistance(12.345);
        service = BusRecorder.start(SensorsControlEvent.START_LASER_SERVICE);
        // postSticky keeps the event on the bus, so a subscriber that registers after this post
        // still receives it.
        bus.postSticky(new LaserStartEvent());

        MeasurementResult result = recorder.await(MeasurementResult.class, 10000);
        assertEquals(MeasurementStatus.MEASUREMENT_OK, result.getMeasurementStatus());
        // A tolerance of 0.0005 accepts any reported distance from 12.3445 to 12.3455.
        assertEquals(12.345, result.getDistanceInMeters(), 0.0005);
    }

    @Test
    public void wireModeOnAndOffIsAcknowledgedOnce() {
        service = BusRecorder.start(SensorsControlEvent.START_LASER_SERVICE);
        // The test waits until the service has reported the laser serial number before reaching
        // into its serialPort field.
        recorder.await(LaserSerialNumberEvent.class, 10000);
        // The capture screen writes the mode on the laser port the graph gives it.
        LaserService laser = (LaserService) service.get();

        // CommandRetryTask sends the command on the service's own port. The 2000 pause gives it
        // time to be acknowledged before the device state is checked.
        CommandRetryTask.start(bus, laser.serialPort, new WireModeCommand(WireModeCommand.Mode.WIRE));
        BusRecorder.pause(2000);
        assertEquals(1, device.laser().getMode());
        // A count of exactly one shows the task stopped sending once the laser acknowledged. Mode
        // 1 corresponds to WIRE.
        assertEquals(1, Collections.frequency(device.laser().getCommands(), "MMW,1"));

        CommandRetryTask.start(bus, laser.serialPort, new WireModeCommand(WireModeCommand.Mode.NORMAL));
        BusRecorder.pause(2000);
        assertEquals(0, device.laser().getMode());
        // NORMAL leaves the laser in mode 0, and its own command string is also sent exactly once.
        assertEquals(1, Collections.frequency(device.laser().getCommands(), "MMW,0"));
    }

    @Test
    public void laserErrorReplyReachesLaserCommandErrorEvent() {
        // The fault is set before start, so the command triggered by LaserStartEvent gets the
        // error reply. The event's getError must return the same text.
        device.laser().setFault("E255");
        service = BusRecorder.start(SensorsControlEvent.START_LASER_SERVICE);
        bus.postSticky(new LaserStartEvent());

        assertEquals("E255", recorder.await(LaserCommandErrorEvent.class, 10000).getError());
    }
}
