package com.norvatra.dragon.ui;

import app.device.DeviceProfile;

/**
 * Injects the DeviceProfile into productConfig.
 */
public abstract class FormManagerFragmentInjector implements d6.a_2 {
  public static void injectLocation(FormManagerFragment instance, DeviceProfile location) {
    instance.productConfig = location;
  }
}
