/*
 * Static setters that fill four fields of a MainFragmentActivity. Method names do not follow field
 * names: injectSettingsStore sets mapStateListener and injectSensors sets databaseHelper, so a
 * change must follow the assignment rather than the method name.
 */
package com.norvatra.dragon.ui;

import com.norvatra.dragon.model.localStorage.LocalStorage;
import sqlite.DatabaseHelper;
import app.device.DeviceProfile;
import app.storage.MapStateListener;

public abstract class MainFragmentActivityInjector implements dagger.MembersInjector {
  public static void injectSettingsStore(MainFragmentActivity instance,
      MapStateListener mapStateListener) {
    instance.mapStateListener = mapStateListener;
  }

  public static void injectSensors(MainFragmentActivity instance, DatabaseHelper databaseHelper) {
    instance.databaseHelper = databaseHelper;
  }

  /**
   * The LocalStorage goes into userSession.
   */
  public static void injectLocalStorage(MainFragmentActivity instance, LocalStorage localStorage) {
    instance.userSession = localStorage;
  }

  /**
   * The DeviceProfile goes into deviceProfile.
   */
  public static void injectLocation(MainFragmentActivity instance, DeviceProfile location) {
    instance.deviceProfile = location;
  }
}
