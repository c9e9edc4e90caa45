package app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.device.DeviceProfile;
import app.device.OrcaDeviceProfile;
import app.dragon.helpers.HsiHelperFactory;
import app.dragon.helpers.NvManager2;

import com.norvatra.dragon.DeviceTestApplication;
import com.norvatra.dragon.events.CalibrationState;
import com.norvatra.dragon.events.sensors.SensorStateEvent;
import com.norvatra.dragon.events.sensors.imu.ImuCalibrationFinalizedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuFinishCalibrationEvent;
import com.norvatra.dragon.events.sensors.imu.ImuInitializedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuPauseCalibrationEvent;
import com.norvatra.dragon.events.sensors.imu.ImuStartCalibrationEvent;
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
 * The compass session answers the calibration screen's requests with the stand-in IMU's readings
 * going through HsiHelper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class)
public class CompassCalibrationTest {
    private final EventBus bus = EventBus.getDefault();
    private DeviceStandIn device;
    private BusRecorder recorder;
    private CompassSession session;

    @Before
    public void setUp() {
        device = ((DeviceTestApplication) RuntimeEnvironment.getApplication()).device();
        recorder = new BusRecorder();
        DeviceProfile profile = new OrcaDeviceProfile();
        session = new CompassSession(bus, new ImuMessageParser(new LaserEventForwarder(bus)), profile.createLaserPort(bus),
                NvManager2.getInstance(), new HsiHelperFactory(), new IkeCompassCalculator());
        TigerSerialPort imuPort = profile.createImuPort(bus);
        SerialMembersInjector.setSerialPort(session, imuPort);
        SerialMembersInjector.setPortHelper(session, new CommandSender(imuPort));
        session.startSensor();
        recorder.await(ImuInitializedEvent.class, 10000);
    }

    @After
    public void tearDown() throws Exception {
        session.stopSensor();
        session.resetSensor();
        recorder.close();
        device.close();
    }

    @Test
    public void tumbledCalibrationPassesWithItsFigureOfMeritAndIsWritten() {
        String compensation = device.imu().getRegister("23");
        bus.post(new ImuStartCalibrationEvent());
        // Each new attitude is one reading the calibration takes: it needs ten.
        for (int i = 0; i < 12; i++) {
            device.imu().setAttitude(i * 60.0, i % 2 == 0 ? 30.0 : -30.0, i * 25.0);
            final int readings = i + 1;
            recorder.await(SensorStateEvent.class, e -> e.getCount() >= readings, 10000);
        }
        bus.post(new ImuPauseCalibrationEvent());
        bus.post(new ImuFinishCalibrationEvent());

        ImuCalibrationFinalizedEvent result = recorder.await(ImuCalibrationFinalizedEvent.class, 10000);
        assertEquals(CalibrationState.PASS, result.getCalibrationState());
        assertTrue(Double.parseDouble(result.getResultSummary()) > 0);
        assertNotEquals(compensation, device.imu().getRegister("23"));
    }

    @Test
    public void calibrationFinishedAtOnceLacksCoverage() {
        String compensation = device.imu().getRegister("23");
        bus.post(new ImuStartCalibrationEvent());
        bus.post(new ImuFinishCalibrationEvent());

        ImuCalibrationFinalizedEvent result = recorder.await(ImuCalibrationFinalizedEvent.class, 10000);
        assertEquals(CalibrationState.NOT_ENOUGH_COVERAGE, result.getCalibrationState());
        assertEquals(compensation, device.imu().getRegister("23"));
    }
}
