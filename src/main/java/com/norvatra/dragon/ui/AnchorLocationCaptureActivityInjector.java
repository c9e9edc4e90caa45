package com.norvatra.dragon.ui;

import app.device.DeviceProfile;

/**
 * Injects the DeviceProfile into locationStatus.
 */
public abstract class AnchorLocationCaptureActivityInjector implements d6.a_2 {
  public static void injectLocation(AnchorLocationCaptureActivity instance,
      DeviceProfile location) {
    instance.locationStatus = location;
  }
}
