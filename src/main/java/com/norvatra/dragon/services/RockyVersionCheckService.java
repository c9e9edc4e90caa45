/*
 * Sensor service for the bootloader version check. Start builds a bootloader session and starts
 * it, and destroy ends the session and drops it; the base class shows the service under its own
 * title, upload icon and notification id.
 */
package com.norvatra.dragon.services;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import base.SensorService;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;

import app.sensor.SensorSession;
import app.sensor.BootloaderSession;

public class RockyVersionCheckService extends SensorService {

    /**
     * Null before a start and after destroy.
     */
    private SensorSession controller;

    @Override
    protected void onStartSensor() {
        // This does not call the base onStartSensor.
        controller = createController();
        controller.start();
    }

    @Override
    protected void onDestroySensor() {
        // Requires that onStartSensor ran first.
        controller.onDestroy();
        controller = null;
    }

    @StringRes
    @Override
    protected int getTitleResId() {
        return R.string.title_service_rockybootloader;
    }

    @DrawableRes @Override
    protected int getIconResId() {
        return android.R.drawable.ic_menu_upload;
    }

    @Override
    protected int getNotificationId() {
        // Distinct from the other sensor services' ids, 6661 to 6663.
        return 6664;
    }

    public SensorSession createController() {
        // The service itself is passed to the session alongside the event bus and the laser's GPIO
        // lines; the bootloader port is injected.
        BootloaderSession controller = new BootloaderSession(getEventBus(), RockyVersionCheckService.this, getDeviceProfile().createGpioLines());
        DragonApplication.getComponent(getApplicationContext()).inject(controller);
        return controller;
    }
}
