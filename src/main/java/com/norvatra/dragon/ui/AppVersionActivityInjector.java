/*
 * Static setters that store an injected DeviceProfile in productInfo and SharedPreferences in
 * preferences on an AppVersionActivity.
 */
package com.norvatra.dragon.ui;

import android.content.SharedPreferences;

import app.device.DeviceProfile;

public abstract class AppVersionActivityInjector implements dagger.MembersInjector {
  public static void injectLocation(AppVersionActivity instance, DeviceProfile location) {
    instance.productInfo = location;
  }

  public static void injectPreferences(AppVersionActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
