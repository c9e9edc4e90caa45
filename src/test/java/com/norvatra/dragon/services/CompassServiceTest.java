package app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.device.DeviceProfile;
import app.device.OrcaDeviceProfile;
import app.dragon.helpers.HsiHelperFactory;
import app.dragon.helpers.NvManager2;

import com.norvatra.dragon.DeviceTestApplication;
import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.events.sensors.imu.ImuDidNotInitializeCorrectly;
import com.norvatra.dragon.events.sensors.imu.ImuInitializedEvent;
import com.norvatra.dragon.uart.TigerSerialPort;
import com.norvatra.dragon.utils.IkeCompassCalculator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sensor.protocol.CommandSender;
import sensor.protocol.ImuMessageParser;
import sensor.protocol.LaserEventForwarder;
import standin.device.BusRecorder;
import standin.device.DeviceStandIn;

/**
 * The compass session as CompassService builds it, with the IMU port and its command sender that
 * the graph gives it on an orca unit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class)
public class CompassSessionTest {
    private final EventBus bus = EventBus.getDefault();
    private DeviceStandIn device;
    private BusRecorder recorder;
    private DeviceProfile profile;
    private CompassSession session;

    @Before
    public void setUp() {
        device = ((DeviceTestApplication) RuntimeEnvironment.getApplication()).device();
        recorder = new BusRecorder();
        profile = new OrcaDeviceProfile();
        session = new CompassSession(bus, new ImuMessageParser(new LaserEventForwarder(bus)), profile.createLaserPort(bus),
                NvManager2.getInstance(), new HsiHelperFactory(), new IkeCompassCalculator());
        TigerSerialPort imuPort = profile.createImuPort(bus);
        SerialMembersInjector.setSerialPort(session, imuPort);
        SerialMembersInjector.setPortHelper(session, new CommandSender(imuPort));
    }

    @After
    public void tearDown() throws Exception {
        session.stopSensor();
        session.resetSensor();
        recorder.close();
        device.close();
    }

    @Test
    public void compassGivesTheUnitsHeadingAndPitch() {
        device.imu().setAttitude(123.0, 10.0, -5.0);
        session.startSensor();

        recorder.await(ImuInitializedEvent.class, 10000);
        AttitudeReading reading = recorder.await(AttitudeReading.class, 10000);
        assertEquals(123.0, reading.getTrueBearingDegree(), 0.05);
        assertEquals(10.0, reading.getPitchAsDegrees(), 0.05);
        assertEquals(-5.0, reading.getRollAsDegrees(), 0.05);
    }

    @Test
    public void imuThatDoesNotAnswerIsReported() {
        profile.createGpioLines().setImuPwrOff();
        session.startSensor();

        recorder.await(ImuDidNotInitializeCorrectly.class, 10000);
        assertTrue(recorder.all(ImuInitializedEvent.class).isEmpty());
    }
}
