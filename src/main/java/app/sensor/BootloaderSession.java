/*
 * Updates the laser device's firmware over a bootloader port, running as a state machine driven by
 * read events from the event bus. start() registers on the bus, builds the upload notification and
 * calls startBootloader. That method holds a wake lock, opens the transport, parses the bundled
 * header, power-cycles the laser and arms a 2-second timeout. Each RockyBootloaderReadEvent
 * re-arms that timeout and moves the state on: boot string check, header request, then one hex
 * line sent per "1\r\n" acknowledgement, then back to the boot string so the new version is
 * checked. Every state change goes out as a sticky event, and finishWith ends a run as DONE, FAIL
 * or NO_BOOTLOADER.
 */
package app.sensor;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.FirmwareInfo;
import app.dragon.helpers.RecordParser;

import sensors.BootloaderPort;
import sensors.GpioLines;

import app.command.SerialWriteCommand;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import androidx.core.app.NotificationCompat;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.norvatra.dragon.R;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;
import com.norvatra.dragon.events.sensors.laser.BootLoaderProgressEvent;
import com.norvatra.dragon.events.sensors.laser.BootLoaderStateChangeEvent;
import com.norvatra.dragon.events.sensors.laser.RockyBootloaderReadEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.greenrobot.eventbus.ThreadMode;

/*
 * Updates the Rocky firmware through its bootloader.
 *
 * The version reported in the boot string is compared with the bundled firmware header.
 * If they differ, the header is sent, followed by the bundled hex file line by line.
 */
public class BootloaderSession implements SensorSession {
    private final static String tag = BootloaderSession.class.getSimpleName();
    // Acknowledge words received from the bootloader.
    private final String okAck = "1\r\n";
    private final String zeroAck = "0";
    private final EventBus eventBus;
    private final GpioLines laserControl;
    /**
     * Counts both retries and reads that were not a boot string in one run; retry() fails the run
     * once it exceeds 5, and startBootloader resets it to 0.
     */
    int retryCount;
    /**
     * Current step of the run; it is written only through setState, so every change is also posted
     * as a sticky event.
     */
    BootloaderState state;
    /**
     * Reader over the hex asset, open only during HEX_TRANSFER and closed once its last line has
     * been sent.
     */
    private BufferedReader hexReader;
    private Context context;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Created lazily by acquireWakeLock and released in onDestroy, keeping the CPU running for the
     * whole transfer.
     */
    PowerManager.WakeLock wakeLock;
    private int progressCount;
    private int packetCounter;
    /**
     * Number of hex lines sent between progress steps, derived from the header's second field in
     * prepareFirmware.
     */
    private int progressThreshold;
    /**
     * First line of the bundled header asset, sent verbatim in the FIRMWARE_HEADER step; it is
     * null if the asset could not be read.
     */
    private String firmwareHeader;
    NotificationManager notificationManager;
    /**
     * Set by BootloaderMembersInjector.setTransport and must be in place before start(), since
     * startBootloader and onDestroy call it directly.
     */
    BootloaderPort transport;
    private FirmwareInfo firmwareInfo;
    /**
     * Created on the first scheduleTimeout, so it binds to the Looper of the thread that calls
     * start().
     */
    private Handler timeoutHandler;
    /**
     * Fires 2 seconds after the last read. Silence before any boot string ends the run as
     * NO_BOOTLOADER, while silence in a later state counts as a failed attempt and goes to
     * retry().
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (state == BootloaderState.GET_BOOT_STRING) {
                finishWith(BootloaderState.NO_BOOTLOADER);
            } else {
                retry();
            }
        }
    };

    public BootloaderSession(EventBus eventBus, Context context, GpioLines laserControl) {
        this.eventBus = eventBus;
        this.laserControl = laserControl;
        this.context = context;
        // Posting IDLE here gives sticky subscribers a state even before start() is called.
        setState(BootloaderState.IDLE);
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                tag);
        }

        // The isHeld check keeps a repeated start from acquiring the reference-counted lock a
        // second time.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    private void startBootloader() {
        acquireWakeLock();
        transport.start(laserControl);

        // The counters restart at zero so that a new run reports progress from the beginning and
        // gets a fresh retry budget.
        setState(BootloaderState.GET_BOOT_STRING);
        retryCount = 0;
        progressCount = 0;
        packetCounter = 0;

        // This must happen before the first read arrives, because the GET_BOOT_STRING branch
        // compares against firmwareInfo.version.
        prepareFirmware();

        // Turns the laser off, pulses it and turns it back on; if no read follows within 2
        // seconds, the timeout armed next ends the run as NO_BOOTLOADER.
        resetLaser();
        scheduleTimeout();
    }

    private void reportProgress() {
        // The pre-increment posts a step on the line after the threshold: with a threshold of 100,
        // the 101st line raises progressCount to 1 and the counter restarts at 0. The notification
        // uses a fixed maximum of 100 under id 6664, which finishWith later cancels.
        if (++packetCounter > progressThreshold) {
            progressCount++;
            eventBus.post(new BootLoaderProgressEvent(progressCount));
            packetCounter = 0;
            notificationBuilder.setProgress(100, progressCount, false);
            notificationManager.notify(6664, notificationBuilder.build());
        }
    }

    private void prepareFirmware() {
        firmwareHeader = readFirmwareHeader();
        String headerVersion = RecordParser.parseFirstField(firmwareHeader);
        int progressMax = RecordParser.parseSecondField(firmwareHeader);
        // The threshold below uses integer division: a second field of 160000 gives 160000 / 16 /
        // 100 = 100, and any value under 1600 gives 0, so every line then advances progress.
        int baudRate = RecordParser.parseHexField(firmwareHeader);
        // number of packets sent between progress updates
        progressThreshold = (progressMax / 16 / 100);

        // The version stored here later names the hex asset and is compared with the version the
        // device reports in its boot string.
        firmwareInfo = new FirmwareInfo(headerVersion, progressMax, baudRate);
    }

    private void postStateChange(BootloaderState newState) {
        // Sticky posting lets a subscriber that registers later still receive the most recent
        // state.
        eventBus.postSticky(new BootLoaderStateChangeEvent(newState));
    }

    /**
     * Shared ending for every outcome: it records the final state, removes the progress
     * notification, asks for the service to stop and cancels the pending timeout. The wake lock
     * and transport are released only in onDestroy.
     */
    private void finishWith(BootloaderState newState) {
        setState(newState);
        notificationManager.cancel(6664);
        eventBus.post(SensorsControlEvent.STOP_ROCKY_BOOTLOADER_SERVICE);
        cancelTimeout();
    }

    private String readFirmwareHeader() {
        try (BufferedReader reader = new BufferedReader(
            new InputStreamReader(context.getAssets().open("rocky_firmware/firmware_header.txt")))) {
            //First line of header should be the version info
            return reader.readLine();
        } catch (IOException e) {
            // On failure it logs the error, marks FAIL and asks the service to stop, returning
            // null; unlike finishWith it leaves the notification and timeout alone.
            AppLogger.error(tag, "FirmwareHeaderFailed", e);
            setState(BootloaderState.FAIL);
            eventBus.post(SensorsControlEvent.STOP_ROCKY_BOOTLOADER_SERVICE);
            return null;
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Called on every read, so the 2-second timeout measures silence since the last response
     * rather than the total run time.
     */
    private void rearmTimeout() {
        cancelTimeout();
        scheduleTimeout();
    }

    private void resetLaser() {
        laserControl.setLaserPwrOff();
        laserControl.pulse();
        laserControl.setLaserPwrOn();
    }

    private void retry() {
        // retryCount starts at 0 and grows after each accepted retry, so six retries are allowed
        // and the seventh call, seeing 6 > 5, fails the run. Non-boot-string reads use up the same
        // budget.
        if (retryCount > 5) {
            finishWith(BootloaderState.FAIL);
        } else {
            progressCount = 0;
            packetCounter = 0;
            resetLaser();
            setState(BootloaderState.GET_BOOT_STRING);
            retryCount++;
        }
    }

    private void setState(BootloaderState newState) {
        this.state = newState;
        postStateChange(newState);
    }

    /**
     * Writes the "U" command, then waits in FIRMWARE_HEADER for the acknowledgement that lets the
     * header be sent.
     */
    private void requestFirmwareHeader() {
        transport.write(new SerialWriteCommand("U\r\n"));
        setState(BootloaderState.FIRMWARE_HEADER);
    }

    private void cancelTimeout() {
        timeoutHandler.removeCallbacks(timeoutTask);
    }

    /**
     * ===========================================================================
     * SensorSession
     */

    @Override
    public void start() {
        // Registering first means that read events can reach this subscriber as soon as the
        // transport starts in startBootloader.
        eventBus.register(this);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        String name = context.getResources().getString(R.string.notif_bootloader_title);
        String content = context.getResources().getString(R.string.notif_bootloader_content);
        notificationBuilder.setContentTitle(name).setContentText(content)
            .setSmallIcon(R.drawable.ic_stat_notif_upload);
        startBootloader();
    }

    @Override
    public void stop() {
        // no-op, the function is being implemented and needed for interface implementation,
        // but we don't need to do anything for this object.
    }

    @Override
    public void onDestroy() {
        // The handler exists only after a timeout has been scheduled, so a session destroyed
        // before start() skips the cancel.
        if (timeoutHandler != null) {
            cancelTimeout();
        }
        // Teardown order: transport, laser power, wake lock, then the bus registration.
        transport.stop();
        laserControl.setLaserPwrOff();
        releaseWakeLock();
        eventBus.unregister(this);
    }

    /**
     * ===========================================================================
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(RockyBootloaderReadEvent event) {
        // Runs on an EventBus background thread; every response, expected or not, restarts the
        // 2-second window.
        rearmTimeout();
        String response = event.getBuffer();
        switch (state) {
            case GET_BOOT_STRING:
                if (RecordParser.isHwvHeader(response)) {
                    String receivedRockyVersion = RecordParser.parseLineValue(response);
                    // We already have latest firmware
                    if (RecordParser.equalsNullSafe(receivedRockyVersion, firmwareInfo.version)) {
                        finishWith(BootloaderState.DONE);
                    } else {
                        requestFirmwareHeader();
                    }
                } else {
                    //Count a retry if the data received is not the boot string.
                    retryCount++;
                }
                break;
            // Only the exact string "1\r\n" counts as an acknowledgement; anything else, including
            // a bare "0", goes to retry().
            case FIRMWARE_HEADER:
                //Send Header
                if (response.equals(okAck)) {
                    transport.write(new SerialWriteCommand(firmwareHeader + "\r\n"));
                    try {
                        // The hex asset is chosen by header version: version 2.1 opens
                        // rocky_firmware/rocky-firmware-2.1.hex, and a missing file ends the run
                        // with FAIL.
                        hexReader = new BufferedReader(
                            new InputStreamReader(context.getAssets().open("rocky_firmware/rocky-firmware-" + firmwareInfo.version + ".hex"))
                        );
                        setState(BootloaderState.HEX_TRANSFER);
                    } catch (IOException e) {
                        AppLogger.error(tag, "RockyBootloaderState", e);
                        finishWith(BootloaderState.FAIL);
                    }
                } else {
                    retry();
                }
                break;
            case HEX_TRANSFER:
                // Each acknowledgement pulls exactly one more line, so the device paces the
                // transfer.
                if (response.equals(okAck)) {
                    try {
                        String line = hexReader.readLine();
                        if (line != null) {
                            transport.write(new SerialWriteCommand(line + "\r\n"));
                            reportProgress();
                        } else {
                            // After the last line the session waits for a boot string again; if
                            // the device then reports the bundled version, the run ends as DONE.
                            setState(BootloaderState.GET_BOOT_STRING);
                            //Trigger firmware check.
                            hexReader.close();
                        }
                    } catch (IOException e) {
                        AppLogger.error(tag, "RockyBootloaderState", e);
                        finishWith(BootloaderState.FAIL);
                    }
                } else {
                    retry();
                }
                break;
        }
    }

    /**
     * Adds a 2000 ms post of timeoutTask without removing an earlier one; rearmTimeout cancels
     * first so that only one stays pending.
     */
    void scheduleTimeout() {
        if (timeoutHandler == null) {
            timeoutHandler = new Handler();
        }
        timeoutHandler.postDelayed(timeoutTask, 2000);
    }

}
