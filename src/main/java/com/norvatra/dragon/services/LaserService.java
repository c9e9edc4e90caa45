/*
 * Laser sensor service. It builds a session whose parser forwards laser responses to the event
 * bus, starts it when the sensor starts and stops it when the sensor stops; on destroy it destroys
 * the session and drops it.
 */
package com.norvatra.dragon.services;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import base.SensorService;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;

import sensor.protocol.LaserEventForwarder;
import sensor.protocol.LaserResponseParser;

import app.sensor.SensorSession;
import app.sensor.NvManagerService;

public class LaserService extends SensorService {

    private SensorSession controller;

    @Override
    protected void onStartSensor() {
        // Unlike the compass and location services, this does not call the base onStartSensor.
        controller = createController();
        controller.start();
    }

    @Override
    protected void onDestroySensor() {
        // Requires a prior start; nulling afterwards lets the check in onStopSensor skip a
        // destroyed session.
        controller.onDestroy();
        controller = null;
    }

    @Override
    protected void onStopSensor() {
        super.onStopSensor();
        // Skips the stop when no session exists, either before a start or after destroy.
        if (controller != null) {
            controller.stop();
        }
    }

    @StringRes
    @Override
    protected int getTitleResId() {
        return R.string.title_service_laser;
    }

    @DrawableRes @Override protected int getIconResId() {
        return R.drawable.laser_task_selector;
    }

    @Override protected int getNotificationId() {
        return 6663;
    }

    public SensorSession createController() {
        LaserResponseParser parser = new LaserResponseParser(new LaserEventForwarder(getEventBus()));
        // The concrete session is NvManagerService, and injection completes it before it is
        // started.
        NvManagerService controller = new NvManagerService(parser, getTransport());
        DragonApplication.getComponent(getApplicationContext()).inject(controller);
        return controller;
    }
}
