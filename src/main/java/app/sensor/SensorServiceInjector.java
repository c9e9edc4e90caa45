/*
 * Member injectors for SensorService. Each static method writes its argument straight into the
 * matching public field, so the calls can come in any order, and nothing is checked or copied.
 */
package app.sensor;

import android.content.SharedPreferences;

import app.device.DeviceProfile;

import base.SensorService;

import com.norvatra.dragon.uart.TigerSerialPort;

import dagger.MembersInjector;

import org.greenrobot.eventbus.EventBus;

/**
 * Static setters for the members of SensorService.
 */
public abstract class SensorServiceInjector implements MembersInjector<SensorService> {
    public static void injectEventBus(SensorService instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectPreferences(SensorService instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectSerialPort(SensorService instance, TigerSerialPort serialPort) {
        instance.serialPort = serialPort;
    }

    /**
     * Despite its name, injectLocation fills the deviceProfile field.
     */
    public static void injectLocation(SensorService instance, DeviceProfile deviceProfile) {
        instance.deviceProfile = deviceProfile;
    }
}
