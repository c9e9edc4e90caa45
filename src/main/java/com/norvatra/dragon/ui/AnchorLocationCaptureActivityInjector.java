/*
 * Assigns an injected DeviceProfile to the locationStatus field of an
 * AnchorLocationCaptureActivity.
 */
package com.norvatra.dragon.ui;

import app.device.DeviceProfile;

public abstract class AnchorLocationCaptureActivityInjector implements dagger.MembersInjector {
  public static void injectLocation(AnchorLocationCaptureActivity instance,
      DeviceProfile location) {
    instance.locationStatus = location;
  }
}
