/*
 * Static setters that fill the injected members of UpdateGCAIntentService: the device profile goes
 * straight into its package-private field, and the event bus goes in through its setter.
 */
package com.norvatra.dragon.services;

import org.greenrobot.eventbus.EventBus;

import app.device.DeviceProfile;

import dagger.MembersInjector;

public abstract class GcaServiceAccessor implements MembersInjector<UpdateGCAIntentService> {

    public static void setGcaSettings(UpdateGCAIntentService instance, DeviceProfile gcaSettings) {
        // Must be set before onStartCommand runs, because that method reads gcaSettings.
        instance.gcaSettings = gcaSettings;
    }

    public static void setUpdatePresenter(UpdateGCAIntentService instance, EventBus presenter) {
        instance.setUpdatePresenter(presenter);
    }
}
