/*
 * Sets the dependencies of a CapturePresenter, with one static method per dependency that takes
 * the presenter as its first argument. The bus, serial port, toaster and preferences are written
 * straight into its package-visible fields. The device provider, GPS provider and device profile
 * go through its setters. The methods only assign: nothing here checks for null or for the order
 * of the calls.
 */
package app.presenter;

import android.content.SharedPreferences;

import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.uart.TigerSerialPort;

import dagger.MembersInjector;
import app.device.DeviceProfile;
import org.greenrobot.eventbus.EventBus;
import app.storage.MapStateListener;

public abstract class CaptureInjector implements MembersInjector<CapturePresenter> {
    public static void injectBus(CapturePresenter TAG, EventBus bus) {
        TAG.bus = bus;
    }

    public static void injectSerialPort(CapturePresenter TAG, TigerSerialPort serialPort) {
        TAG.serialPort = serialPort;
    }

    public static void injectToaster(CapturePresenter TAG, MapStateListener toaster) {
        TAG.toaster = toaster;
    }

    public static void injectPrefs(CapturePresenter TAG, SharedPreferences cameraPrefs) {
        TAG.prefs = cameraPrefs;
    }

    public static void injectDeviceProvider(CapturePresenter TAG, DeviceProvider deviceProvider) {
        TAG.setDeviceProvider(deviceProvider);
    }

    public static void injectGpsProvider(CapturePresenter TAG, GpsProvider gpsProvider) {
        TAG.setGpsProvider(gpsProvider);
    }

    public static void injectCameraController(CapturePresenter TAG, DeviceProfile cameraController) {
        TAG.setCameraController(cameraController);
    }
}
