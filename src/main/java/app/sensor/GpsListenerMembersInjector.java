/*
 * Dagger member-injection setters that fill GpsLocationListener's location manager, device profile
 * and location source fields. They must run before start(): startUpdates uses the location manager
 * and the location source, and NTRIP intents are started through the device profile.
 */
package app.sensor;

import android.location.LocationManager;

import app.device.DeviceProfile;

import app.location.LocationSource;

import dagger.MembersInjector;

public abstract class GpsListenerMembersInjector implements MembersInjector<GpsLocationListener> {
    public static void setLocationManager(GpsLocationListener instance, LocationManager value) {
        instance.locationManager = value;
    }

    public static void setServiceStarter(GpsLocationListener instance, DeviceProfile value) {
        instance.serviceStarter = value;
    }

    public static void setRegistrar(GpsLocationListener instance, LocationSource value) {
        instance.registrar = value;
    }
}
