package com.norvatra.dragon;

import android.Manifest;

import launcher.Host;

import org.robolectric.Shadows;

import standin.device.DeviceStandIn;
import standin.device.GnssReceiver;

/**
 * The unit the device tests run on, as the host starts it (Host.newUnit): an orca whose hardware
 * is the device stand-in and whose NV store is the stand-in's, both in place before the app starts;
 * like UnitTestApplication, each start is a fresh process with a fresh process-wide bus.
 */
public class DeviceTestApplication extends DragonApplication {
    private DeviceStandIn device;

    @Override
    public void onCreate() {
        // The fresh process and its fresh bus come before the unit and before super.onCreate, so
        // the app's graph subscribes only to this start's bus.
        Host.newProcess();
        device = Host.newUnit();
        // Granted before super.onCreate, so any permission check the app makes while starting
        // already sees location allowed.
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        super.onCreate();
    }

    public DeviceStandIn device() {
        return device;
    }

    /** Where the GNSS receiver stand-in reports: the platform's location service, GPS on. */
    public GnssReceiver.Sink platformGps() {
        return Host.platformGps(this);
    }
}
