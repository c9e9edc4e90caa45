/*
 * GPS sensor service. Start builds and starts a location session and destroy tears it down; the
 * service has no stop step of its own, so stopping runs only the base class behaviour.
 */
package com.norvatra.dragon.services;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import base.SensorService;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;

import app.sensor.GpsSession;
import app.sensor.GpsLocationListener;

public class LocationService extends SensorService {

    /**
     * Null until onStartSensor runs and again after onDestroySensor.
     */
    private GpsSession controller;

    @Override
    protected void onStartSensor() {
        super.onStartSensor();
        controller = createController();
        controller.start();
    }

    @Override
    protected void onDestroySensor() {
        // Requires a prior start.
        controller.onDestroy();
        controller = null;
    }

    @StringRes
    @Override
    protected int getTitleResId() {
        return R.string.title_service_gps;
    }

    @DrawableRes @Override
    protected int getIconResId() {
        return R.drawable.location_task_selector;
    }

    @Override
    protected int getNotificationId() {
        return 6662;
    }

    public GpsSession createController() {
        // Plus-model devices get the GCA support flag; both flags are fixed when the session is
        // created, so a later profile change needs a new session.
        boolean isIkeGcaSupported = getDeviceProfile().isPlusModel();
        GpsLocationListener controller = new GpsLocationListener(getApplicationContext(),
                getEventBus(), DragonApplication.hasUbloxGps(), isIkeGcaSupported);
        DragonApplication.getComponent(getApplicationContext()).inject(controller);
        return controller;
    }
}
