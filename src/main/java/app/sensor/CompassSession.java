/*
 * Drives the IMU over a serial port and talks to the rest of the app only through EventBus.
 * startSensor subscribes and starts initialization on its own thread; after that, each reading,
 * location and calibration request arrives as an event on a background handler. The handlers share
 * volatile state: the latest declination, whether a location has been seen, the last
 * bearing/pitch/roll triple, and the running HsiHelper with its on/off flag. Results go out as
 * posted events, the calibration outcome as a sticky one. startSensor and resetSensor must
 * alternate, since EventBus refuses to register the same subscriber twice.
 */
package app.sensor;

import android.hardware.GeomagneticField;

import app.device.command.ReadRegister21Command;
import app.device.command.TransformMatrixCommand26;
import app.dragon.helpers.AppLogger;
import app.dragon.helpers.HsiHelperFactory;
import app.dragon.helpers.NvManager2;
import app.measurement.GeoLocation;
import app.measurement.PositionRecord;

import com.norvatra.dragon.dto.DragonFrameVectorNavCompass;
import com.norvatra.dragon.events.CalibrationState;
import com.norvatra.dragon.events.sensors.SensorStateEvent;
import com.norvatra.dragon.events.sensors.imu.ImuCalibrationFinalizedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuCalibrationLocationReceivedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuDidNotInitializeCorrectly;
import com.norvatra.dragon.events.sensors.imu.ImuFinishCalibrationEvent;
import com.norvatra.dragon.events.sensors.imu.ImuPauseCalibrationEvent;
import com.norvatra.dragon.events.sensors.imu.ImuResumeCalibrationEvent;
import com.norvatra.dragon.events.sensors.imu.ImuStartCalibrationEvent;
import com.norvatra.dragon.events.sensors.imu.ImuInitializedEvent;
import com.norvatra.dragon.events.sensors.imu.ImuReadEvent;
import com.norvatra.dragon.uart.TigerSerialPort;
import com.norvatra.dragon.utils.HsiHelper;
import com.norvatra.dragon.utils.IkeCompassCalculator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

import app.device.command.SetRegister23Command;
import app.device.command.WriteNvmCommand;
import sensor.protocol.ImuMessageParser;

/**
 * The compass session: opens the IMU port, writes the unit's reference-frame rotation from the NV
 * store and checks that the IMU answers, then turns each $VNYMR reading into an AttitudeReading:
 * bearing, pitch and roll computed from its accelerometer and magnetometer vectors, true bearing
 * from the declination at the last known location. While a calibration runs (the calibration
 * screen's Imu*CalibrationEvent requests) each reading also goes through HsiHelper; at the finish its
 * figure of merit decides the outcome and the solution is written to the IMU.
 */
public class CompassSession extends SerialDevice implements SensorLifecycle {
    private static final String TAG = CompassSession.class.getSimpleName();

    private final EventBus eventBus;
    private final ImuMessageParser parser;
    private final NvManager2 nvManager;
    private final HsiHelperFactory hsiHelperFactory;
    private final IkeCompassCalculator calculator;
    /**
     * Written by the GeoLocation handler and read by the PositionRecord handler, which may run on
     * another thread; it stays 0 until the first location arrives.
     */
    private volatile float declination;
    /**
     * Compared with the sample count from HsiHelper.getFigureOfMerit, not with calibrationSamples.
     */
    private static final int CALIBRATION_MIN_SAMPLES = 10;
    /**
     * Only ever set to true here, so after the first fix every later calibration start reports the
     * location at once.
     */
    private volatile boolean locationKnown;
    /**
     * Always replaced with a new array, never written element by element, so a reader never sees
     * values from two readings. It seeds the HsiHelper at calibration start and holds zeros until
     * the first reading.
     */
    private volatile float[] lastBpr = new float[3];
    /**
     * Each user reads it into a local first, because the finish handler can set it to null between
     * a check and a call.
     */
    private volatile HsiHelper hsiHelper;
    private volatile boolean calibrating;
    /**
     * The progress count posted to the screen; only the start and ImuReadEvent handlers touch it.
     */
    private int calibrationSamples;

    /**
     * The port given here is used until the graph injects the IMU's own port.
     */
    public CompassSession(EventBus eventBus, ImuMessageParser parser, TigerSerialPort port, NvManager2 nvManager,
                          HsiHelperFactory hsiHelperFactory, IkeCompassCalculator calculator) {
        this.eventBus = eventBus;
        this.parser = parser;
        this.serialPort = port;
        this.nvManager = nvManager;
        this.hsiHelperFactory = hsiHelperFactory;
        this.calculator = calculator;
    }

    @Override
    public void startSensor() {
        // Registration comes before the port starts and before initialization, because replies to
        // initializeImu's commands arrive as ImuReadEvents and reach portHelper only through this
        // subscription.
        eventBus.register(this);
        serialPort.start(null);
        // Runs on its own thread so the caller isn't held while each command waits for its reply.
        new Thread(this::initializeImu, TAG).start();
    }

    @Override
    public void stopSensor() {
        serialPort.stop();
    }

    @Override
    public void resetSensor() {
        // The check lets reset run when the session was never started or was already reset.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        serialPort.stop();
    }

    private void initializeImu() {
        boolean ok = true;
        NvManager2.NvRecord rotation = nvManager == null ? null : nvManager.readRecord("REFERENCE_FRAME_ROTATION_CALIBRATION_VALUES");
        // With no stored rotation, ok stays true and only the register read below decides.
        if (rotation != null && rotation.getData() != null) {
            ok = portHelper.sendCommand(new TransformMatrixCommand26(parseFloats(rotation.getData()))).isEnabled();
        }
        StatusResult reference = portHelper.sendCommand(new ReadRegister21Command());
        // Success needs the rotation write, when one was sent, and a register reply that parses as
        // a vector; either failure posts ImuDidNotInitializeCorrectly.
        if (ok && reference.isEnabled() && parser.parseVector3(reference.getMessage()) != null) {
            eventBus.post(new ImuInitializedEvent());
        } else {
            AppLogger.error(TAG, "ImuInitFailed", "reply", reference.getMessage());
            eventBus.post(new ImuDidNotInitializeCorrectly());
        }
    }

    // One float per line, as the NV store keeps calibration values.
    private static float[] parseFloats(byte[] data) {
        // Splitting on any whitespace run also accepts spaces or blank lines between values; for
        // example "1.0\n0\n\n0.5" gives {1.0, 0.0, 0.5}.
        String[] lines = new String(data).trim().split("\\s+");
        float[] values = new float[lines.length];
        for (int i = 0; i < lines.length; i++) {
            values[i] = Float.parseFloat(lines[i]);
        }
        return values;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ImuReadEvent event) {
        if (event.getBuffer().startsWith("$VNYMR")) {
            parser.parseYmr(event.getBuffer());
            HsiHelper helper = hsiHelper;
            // The counter rises only when the helper accepts a measurement, so the first accepted
            // reading posts 1 even if earlier ones were rejected. Readings that arrive while
            // paused or without a helper are not counted.
            if (calibrating && helper != null && helper.addMeasurement(event.getBuffer())) {
                eventBus.post(new SensorStateEvent(++calibrationSamples));
            }
        } else {
            // Any line other than $VNYMR is treated as a command reply and given to portHelper.
            portHelper.onSensorRead(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(PositionRecord record) {
        double[] mag = toArray(record.getValues());
        double[] accel = toArray(record.getSamples());
        double[] bpr = calculator.computeBpr(accel, mag);
        // Saved before posting, so a calibration started after this reading is seeded with it.
        lastBpr = new float[]{(float) bpr[0], (float) bpr[1], (float) bpr[2]};
        eventBus.post(new DragonFrameVectorNavCompass(bpr[0], bpr[1], bpr[2], declination,
                record.getLabel(), null, mag, accel, toArray(record.getExtras()),
                record.getLatitudeRadians(), record.getLongitudeRadians(), record.getBearingRadians()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(GeoLocation location) {
        declination = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(),
                (float) location.getAltitude(), System.currentTimeMillis()).getDeclination();
        // Only the first location posts the event here, and only if a calibration has already
        // started; otherwise the start handler posts it. For example, start then first fix posts
        // it here, while first fix then start posts it at start.
        if (!locationKnown) {
            locationKnown = true;
            if (hsiHelper != null) {
                eventBus.post(new ImuCalibrationLocationReceivedEvent());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ImuStartCalibrationEvent event) {
        // Dropping the last sticky result keeps the screen from taking the previous run's outcome
        // as this run's.
        eventBus.removeStickyEvent(ImuCalibrationFinalizedEvent.class);
        calibrationSamples = 0;
        // Created before calibrating goes true, so readings are fed only once this helper exists.
        hsiHelper = hsiHelperFactory.create(lastBpr);
        calibrating = true;
        if (locationKnown) {
            eventBus.post(new ImuCalibrationLocationReceivedEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ImuPauseCalibrationEvent event) {
        calibrating = false;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ImuResumeCalibrationEvent event) {
        // Turns capture back on only while a helper exists, so a resume after finish, or without a
        // start, leaves it off.
        calibrating = hsiHelper != null;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ImuFinishCalibrationEvent event) {
        calibrating = false;
        HsiHelper helper = hsiHelper;
        // Cleared before the outcome is worked out, so a second finish reports NOT_INTIALIZED with
        // an empty merit.
        hsiHelper = null;
        if (helper == null) {
            finishCalibration("", CalibrationState.NOT_INTIALIZED);
            return;
        }
        float[] spread = new float[3];
        int samples = helper.getFigureOfMerit(spread);
        // The merit is the largest spread value, printed with a dot as the decimal separator
        // whatever the locale; for example {0.0123, 0.2, 0.05} gives "0.200".
        String merit = String.format(Locale.US, "%.3f", Math.max(spread[0], Math.max(spread[1], spread[2])));
        // For example, 9 samples give NOT_ENOUGH_COVERAGE and nothing is sent to the IMU, while 10
        // or more go on to the writes.
        if (samples < CALIBRATION_MIN_SAMPLES) {
            finishCalibration(merit, CalibrationState.NOT_ENOUGH_COVERAGE);
        } else if (!portHelper.sendCommand(new SetRegister23Command(helper.getHiVector())).isEnabled()
                || !portHelper.sendCommand(new WriteNvmCommand()).isEnabled()) {
            // The || stops at the first failure, so WriteNvmCommand is sent only after
            // SetRegister23Command succeeded; a failure of either gives this state.
            finishCalibration(merit, CalibrationState.FAILED_TO_WRITE_TO_IMU);
        } else {
            finishCalibration(merit, CalibrationState.PASS);
        }
    }

    // Sticky, so the calibration screen can show the figure of merit of the last result.
    private void finishCalibration(String merit, CalibrationState state) {
        eventBus.postSticky(new ImuCalibrationFinalizedEvent(merit, state.name(), state));
    }

    private static double[] toArray(Double[] values) {
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            // Unboxes each element into a new array that doesn't share storage with the record's.
            result[i] = values[i];
        }
        return result;
    }
}
