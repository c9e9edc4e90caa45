package data;

import android.app.NotificationManager;

import app.device.DeviceProfile;

import org.greenrobot.eventbus.EventBus;

import sensors.GpioLines;

/**
 * Base of a sensor session that drives its device through the bus and the GPIO lines; the graph
 * fills these in through DataServiceInjector.
 */
public abstract class DataService {
    /**
     * These are package-private with no setters, so only code in this package, such as
     * DataServiceInjector, fills them; they are null until then.
     */
    EventBus eventBus;
    NotificationManager notificationManager;
    GpioLines gpioLines;
    DeviceProfile deviceProfile;

    protected EventBus getEventBus() {
        return eventBus;
    }

    protected GpioLines getGpioLines() {
        return gpioLines;
    }
}
