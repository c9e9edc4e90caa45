/*
 * Static setters that write DataService's event bus, notification manager, GPIO lines and device
 * profile straight into its fields, one call per member, for Dagger's member injection on an
 * instance that already exists.
 */
package data;

import android.app.NotificationManager;

import app.device.DeviceProfile;

import dagger.MembersInjector;

import org.greenrobot.eventbus.EventBus;

import sensors.GpioLines;

/**
 * Static setters for the members of DataService.
 */
public abstract class DataServiceInjector implements MembersInjector<DataService> {
    /**
     * Each setter only assigns, so calling one again replaces the value set before.
     */
    public static void injectEventBus(DataService instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectNotificationManager(DataService instance, NotificationManager notificationManager) {
        instance.notificationManager = notificationManager;
    }

    public static void injectGpioLines(DataService instance, GpioLines gpioLines) {
        instance.gpioLines = gpioLines;
    }

    public static void injectDeviceProfile(DataService instance, DeviceProfile deviceProfile) {
        instance.deviceProfile = deviceProfile;
    }
}
