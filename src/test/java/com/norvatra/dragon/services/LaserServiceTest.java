package app.sensor;

import static org.junit.Assert.assertEquals;

import app.command.WireModeCommand;
import app.device.DeviceProfile;
import app.device.OrcaDeviceProfile;
import app.measurement.MeasurementResult;
import app.measurement.MeasurementStatus;

import com.norvatra.dragon.DeviceTestApplication;
import com.norvatra.dragon.events.sensors.laser.LaserCommandErrorEvent;
import com.norvatra.dragon.events.sensors.laser.LaserSerialNumberEvent;
import com.norvatra.dragon.events.sensors.laser.LaserStartEvent;
import com.norvatra.dragon.uart.TigerSerialPort;

import data.DataServiceInjector;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sensor.protocol.CommandRetryTask;
import sensor.protocol.LaserEventForwarder;
import sensor.protocol.LaserResponseParser;
import standin.device.BusRecorder;
import standin.device.DeviceStandIn;

/**
 * The laser session as LaserService builds it, with the parts the graph gives it on an orca unit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class)
public class LaserSessionTest {
    private final EventBus bus = EventBus.getDefault();
    private DeviceStandIn device;
    private BusRecorder recorder;
    private TigerSerialPort port;
    private NvManagerService session;

    @Before
    public void setUp() {
        device = ((DeviceTestApplication) RuntimeEnvironment.getApplication()).device();
        recorder = new BusRecorder();
        DeviceProfile profile = new OrcaDeviceProfile();
        port = profile.createLaserPort(bus);
        session = new NvManagerService(new LaserResponseParser(new LaserEventForwarder(bus)), port);
        DataServiceInjector.injectEventBus(session, bus);
        DataServiceInjector.injectGpioLines(session, profile.createGpioLines());
        DataServiceInjector.injectDeviceProfile(session, profile);
    }

    @After
    public void tearDown() throws Exception {
        session.onDestroy();
        recorder.close();
        device.close();
    }

    @Test
    public void startedLaserMeasuresTheTargetDistance() {
        device.laser().setTargetDistance(12.345);
        session.start();
        bus.postSticky(new LaserStartEvent());

        MeasurementResult result = recorder.await(MeasurementResult.class, 10000);
        assertEquals(MeasurementStatus.MEASUREMENT_OK, result.getMeasurementStatus());
        assertEquals(12.345, result.getDistanceInMeters(), 0.0005);
    }

    @Test
    public void wireModeOnAndOffIsAcknowledgedOnce() {
        session.start();
        recorder.await(LaserSerialNumberEvent.class, 10000);

        CommandRetryTask.start(bus, port, new WireModeCommand(WireModeCommand.Mode.WIRE));
        BusRecorder.pause(2000);
        assertEquals(1, device.laser().getMode());
        assertEquals(1, Collections.frequency(device.laser().getCommands(), "MMW,1"));

        CommandRetryTask.start(bus, port, new WireModeCommand(WireModeCommand.Mode.NORMAL));
        BusRecorder.pause(2000);
        assertEquals(0, device.laser().getMode());
        assertEquals(1, Collections.frequency(device.laser().getCommands(), "MMW,0"));
    }

    @Test
    public void laserErrorReplyReachesLaserCommandErrorEvent() {
        device.laser().setFault("E255");
        session.start();
        bus.postSticky(new LaserStartEvent());

        assertEquals("E255", recorder.await(LaserCommandErrorEvent.class, 10000).getError());
    }
}
