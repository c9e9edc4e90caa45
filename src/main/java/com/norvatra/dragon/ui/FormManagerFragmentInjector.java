/*
 * Stores an injected DeviceProfile in a FormManagerFragment's productConfig field.
 */
package com.norvatra.dragon.ui;

import app.device.DeviceProfile;

import dagger.MembersInjector;

public abstract class FormManagerFragmentInjector implements MembersInjector {
  public static void injectLocation(FormManagerFragment instance, DeviceProfile location) {
    instance.productConfig = location;
  }
}
