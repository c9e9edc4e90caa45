package com.norvatra.dragon.ui;

import com.norvatra.dragon.model.localStorage.LocalStorage;
import database.DatabaseHelper;
import app.device.DeviceProfile;
import map.MapStateListener;

/**
 * Method names here do not match the fields they set; each sets only the field it assigns.
 */
public abstract class MainFragmentActivityInjector implements d6.a_2 {
  /**
   * Sets mapStateListener.
   */
  public static void injectSettingsStore(MainFragmentActivity instance,
      MapStateListener mapStateListener) {
    instance.mapStateListener = mapStateListener;
  }

  /**
   * Sets databaseHelper.
   */
  public static void injectSensors(MainFragmentActivity instance, DatabaseHelper databaseHelper) {
    instance.databaseHelper = databaseHelper;
  }

  /**
   * The LocalStorage goes into userSession2.
   */
  public static void injectLocalStorage(MainFragmentActivity instance, LocalStorage localStorage) {
    instance.userSession2 = localStorage;
  }

  /**
   * The DeviceProfile goes into networkMonitor.
   */
  public static void injectLocation(MainFragmentActivity instance, DeviceProfile location) {
    instance.networkMonitor = location;
  }
}
