package com.norvatra.dragon;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import app.dragon.helpers.NvManager2;

import com.android.internal.os.IIkeNvManagerService;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowServiceManager;

import standin.device.DeviceStandIn;
import standin.device.GnssReceiver;
import standin.device.NvStoreService;

/**
 * The unit the device tests run on: an orca (Build.MODEL) whose hardware is the device stand-in
 * and whose NV store is the stand-in's, both in place before the app starts; like
 * UnitTestApplication, each start is a fresh process with a fresh process-wide bus.
 */
public class DeviceTestApplication extends DragonApplication {
    private DeviceStandIn device;

    @Override
    public void onCreate() {
        ShadowBuild.setModel("orca");
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try {
            device = new DeviceStandIn(Files.createTempDirectory("unit"), "2.1.0").install();
            ShadowServiceManager.addBinderService(NvManager2.SERVICE_NAME, IIkeNvManagerService.class,
                    new NvStoreService(new File("stubs/standin/device/data/nvstore.properties")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        super.onCreate();
    }

    public DeviceStandIn device() {
        return device;
    }

    /** Where the GNSS receiver stand-in reports: the platform's location service, GPS on. */
    public GnssReceiver.Sink platformGps() {
        ShadowLocationManager locations = Shadows.shadowOf((LocationManager) getSystemService(LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return new GnssReceiver.Sink() {
            @Override
            public void onNmea(String sentence, long timestamp) {
                locations.simulateNmeaMessage(sentence, timestamp);
            }

            @Override
            public void onLocation(Location location) {
                locations.simulateLocation(location);
            }
        };
    }
}
