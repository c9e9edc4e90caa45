/*
 * Static setters for a FormActivity: the DeviceProfile goes into productConfig, SharedPreferences
 * into preferences and LocalStorage into localStorage, each replacing the field.
 */
package com.norvatra.dragon.ui;

import android.content.SharedPreferences;

import com.norvatra.dragon.model.localStorage.LocalStorage;
import app.device.DeviceProfile;

import dagger.MembersInjector;

public abstract class FormActivityInjector implements MembersInjector {
  public static void injectLocation(FormActivity instance, DeviceProfile location) {
    instance.productConfig = location;
  }

  public static void injectPreferences(FormActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectLocalStorage(FormActivity instance, LocalStorage localStorage) {
    instance.localStorage = localStorage;
  }
}
