/*
 * Static setters that hand a DotMapController its local storage and its device profile, through
 * the controller's own setters.
 */
package app.departments;

import app.device.DeviceProfile;

import com.norvatra.dragon.model.localStorage.LocalStorage;

/**
 * Sets DotMapController's injected members (called by the Dagger component).
 */
public final class DotMapInjector {
    /**
     * The class holds only static members, so it is never instantiated.
     */
    private DotMapInjector() {
    }

    public static void injectLocalStorage(DotMapController instance, LocalStorage localStorage) {
        instance.setLocalStorage(localStorage);
    }

    public static void injectLocation(DotMapController instance, DeviceProfile deviceProfile) {
        instance.setDeviceProfile(deviceProfile);
    }
}
