/*
 * Compass sensor service. On start it builds a session that parses IMU messages, forwards laser
 * events to the event bus and uses the service transport, then starts that session; stop and
 * destroy call back into it. The base class takes the title, icon and notification id from the
 * overrides.
 */
package com.norvatra.dragon.services;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import base.SensorService;

import app.dragon.helpers.HsiHelperFactory;
import app.dragon.helpers.NvManager2;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.utils.IkeCompassCalculator;

import sensor.protocol.ImuMessageParser;
import sensor.protocol.LaserEventForwarder;

import app.sensor.SensorLifecycle;
import app.sensor.CompassSession;

public class CompassService extends SensorService {

    /**
     * Set only in onStartSensor, so it is null before the first start.
     */
    private SensorLifecycle controller;

    @Override
    protected void onStartSensor() {
        // The base start runs before the controller exists.
        super.onStartSensor();
        controller = createController();
        controller.startSensor();
    }

    @Override
    protected void onDestroySensor() {
        // There is no null check here, so a start must have happened first.
        controller.resetSensor();
    }

    @Override
    protected void onStopSensor() {
        super.onStopSensor();
        // Guards against a stop that comes before any start.
        if (controller != null){
            controller.stopSensor();
        }
    }

    @StringRes
    @Override
    protected int getTitleResId() {
        return R.string.title_service_compass;
    }

    @DrawableRes
    @Override
    protected int getIconResId() {
        return android.R.drawable.ic_menu_compass;
    }

    @Override
    protected int getNotificationId() {
        // Differs from the ids of the location, laser and version-check services (6662, 6663,
        // 6664).
        return 6661;
    }

    public SensorLifecycle createController() {
        ImuMessageParser parser = new ImuMessageParser(new LaserEventForwarder(getEventBus()));
        CompassSession controller = new CompassSession(
                getEventBus(),
                parser,
                getTransport(),
                NvManager2.getInstance(),
                new HsiHelperFactory(),
                new IkeCompassCalculator());
        // Dependencies not passed to the constructor arrive through this injection, before the
        // session is returned and started.
        DragonApplication.getComponent(getApplicationContext()).inject(controller);
        return controller;
    }
}
