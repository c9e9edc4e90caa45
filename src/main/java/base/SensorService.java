/*
 * A lifecycle template for a foreground sensor service. onCreate injects the members, goes
 * foreground with an ongoing notification built from the subclass's title and icon, registers on
 * the bus and then calls onStartSensor. onDestroy calls onStopSensor and onDestroySensor, then
 * unregisters and leaves the foreground. Subclasses supply the resources, the notification id and
 * the teardown. The start and stop hooks default to doing nothing.
 */
package base;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import app.device.DeviceProfile;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.events.sensors.laser.LaserFirmwareVersionEvent;
import com.norvatra.dragon.events.sensors.laser.LaserSerialNumberEvent;
import com.norvatra.dragon.uart.TigerSerialPort;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the sensor services: a foreground service that runs one sensor session from its
 * creation to its destruction, with the bus, the preferences, the laser's port and the device
 * profile from the graph. What the laser says about itself is kept in the preferences, where the
 * about screen reads it.
 */
public abstract class SensorService extends Service {
    public static final String NOTIFICATION_CHANNEL = "NORMAL_PRIORITY_NOTIFICATION_CHANNEL";

    public EventBus eventBus;
    public SharedPreferences preferences;
    public TigerSerialPort serialPort;
    public DeviceProfile deviceProfile;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come first, because eventBus and the other fields stay null until the
        // graph fills them, and the following lines use them.
        DragonApplication.getComponent(this).inject(this);
        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setContentTitle(getString(getTitleResId()))
                .setSmallIcon(getIconResId())
                .setOngoing(true)
                .build();
        startForeground(getNotificationId(), notification);
        // Registering before onStartSensor means serial-number and firmware events posted in
        // answer to the session's start are received. These handlers are not sticky, so events
        // posted earlier would be lost.
        eventBus.register(this);
        onStartSensor();
    }

    @Override
    public void onDestroy() {
        // The teardown hooks run while the service is still registered, so identity events posted
        // during shutdown are still stored.
        onStopSensor();
        onDestroySensor();
        eventBus.unregister(this);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs when started.
        return null;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(LaserSerialNumberEvent event) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // this handler does not wait on I/O.
        preferences.edit().putString("pref_laser_serial_number", event.getSerialNumber()).apply();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(LaserFirmwareVersionEvent event) {
        preferences.edit().putString("pref_laser_firmware_version", event.getFirmwareVersion()).apply();
    }

    protected void onStartSensor() {
    }

    protected void onStopSensor() {
    }

    protected abstract void onDestroySensor();

    @StringRes
    protected abstract int getTitleResId();

    @DrawableRes
    protected abstract int getIconResId();

    protected abstract int getNotificationId();

    protected EventBus getEventBus() {
        return eventBus;
    }

    protected TigerSerialPort getTransport() {
        return serialPort;
    }

    protected DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }
}
