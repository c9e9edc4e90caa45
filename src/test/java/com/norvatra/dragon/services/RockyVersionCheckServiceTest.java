/*
 * Starts the firmware version check service directly with Robolectric and follows
 * BootLoaderStateChangeEvent until the state reaches DONE or later. When the laser reports the
 * shipped version, the check must flash nothing and post no progress. When it reports an older
 * version, every line must be flashed, with HEX_TRANSFER and progress events along the way.
 */
package com.norvatra.dragon.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.sensor.BootloaderState;

import com.norvatra.dragon.DeviceTestApplication;
import com.norvatra.dragon.events.sensors.laser.BootLoaderProgressEvent;
import com.norvatra.dragon.events.sensors.laser.BootLoaderStateChangeEvent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.device.BusRecorder;
import standin.device.DeviceStandIn;

/**
 * The firmware check the splash starts, on an orca unit whose laser is the stand-in; the app ships
 * firmware 2.1.0 (assets rocky_firmware).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApplication.class)
public class RockyVersionCheckServiceTest {
    private DeviceStandIn device;
    private BusRecorder recorder;
    /**
     * The controller is typed to the service because it is built directly, not through
     * BusRecorder.start.
     */
    private ServiceController<RockyVersionCheckService> service;

    @Before
    public void setUp() {
        device = ((DeviceTestApplication) RuntimeEnvironment.getApplication()).device();
        recorder = new BusRecorder();
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        recorder.close();
        device.close();
    }

    private BootloaderState awaitEnd() {
        // The wait ends on any state declared at or after DONE in the enum, so the caller's assert
        // tells DONE apart from any later constant. The timeout is 30000.
        return recorder.await(BootLoaderStateChangeEvent.class, e -> e.getState().ordinal() >= BootloaderState.DONE.ordinal(),
                30000).getState();
    }

    @Test
    public void shippedFirmwareIsUpToDate() {
        // The service is created, then given one start command with flags 0 and start id 1.
        service = Robolectric.buildService(RockyVersionCheckService.class).create().startCommand(0, 1);

        assertEquals(BootloaderState.DONE, awaitEnd());
        // Zero flashed lines and no progress events show the check ended after comparing versions.
        assertEquals(0, device.laser().getFlashedLines());
        assertTrue(recorder.all(BootLoaderProgressEvent.class).isEmpty());
    }

    @Test
    public void olderFirmwareIsFlashedWithProgress() {
        // A reported version of 2.0.3 is lower than the shipped 2.1.0, so an update is expected.
        device.laser().setFirmwareVersion("2.0.3");
        service = Robolectric.buildService(RockyVersionCheckService.class).create().startCommand(0, 1);

        assertEquals(BootloaderState.DONE, awaitEnd());
        assertEquals("2.1.0", device.laser().getFirmwareVersion());
        // The device must afterwards report the shipped version, with all 101 lines flashed.
        assertEquals(101, device.laser().getFlashedLines());
        assertTrue(recorder.all(BootLoaderStateChangeEvent.class).stream().anyMatch(e -> e.getState() == BootloaderState.HEX_TRANSFER));
        // One step every second line of the shipped file's 101.
        List<BootLoaderProgressEvent> progress = recorder.all(BootLoaderProgressEvent.class);
        assertEquals(50, progress.size());
        // Progress counts up by one per event, so the last event, at index 49, reports 50.
        assertEquals(50, progress.get(49).getProgress());
    }
}
