package com.norvatra.dragon.ui;

import app.device.DeviceProfile;

/**
 * Stores the DeviceProfile in updateManager.
 */
public abstract class LocationCaptureActivityInjector implements d6.a_2 {
  public static void injectLocation(LocationCaptureActivity instance, DeviceProfile location) {
    instance.updateManager = location;
  }
}
