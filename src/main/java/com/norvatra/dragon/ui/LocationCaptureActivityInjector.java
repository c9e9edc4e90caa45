/*
 * Stores an injected DeviceProfile in a LocationCaptureActivity's updateManager field.
 */
package com.norvatra.dragon.ui;

import app.device.DeviceProfile;

public abstract class LocationCaptureActivityInjector implements dagger.MembersInjector {
  public static void injectLocation(LocationCaptureActivity instance, DeviceProfile location) {
    instance.updateManager = location;
  }
}
