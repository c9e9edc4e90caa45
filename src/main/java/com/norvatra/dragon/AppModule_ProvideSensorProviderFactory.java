/*
 * Supplies AppInfo by resolving the device profile and calling AppModule.createSensorProvider,
 * which returns the profile's getPreferences() result. Each get() repeats the lookup, and a null
 * AppInfo ends in a NullPointerException.
 */
package com.norvatra.dragon;

import app.device.DeviceProfile;
import prefs.AppInfo;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideSensorProviderFactory implements Provider<AppInfo> {
  private final AppModule module;

  private final Provider<DeviceProfile> deviceProfileProvider;

  public AppModule_ProvideSensorProviderFactory(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider) {
    this.module = module;
    this.deviceProfileProvider = deviceProfileProvider;
  }

  public static AppModule_ProvideSensorProviderFactory create(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider) {
    return new AppModule_ProvideSensorProviderFactory(module, deviceProfileProvider);
  }

  @Override
  public AppInfo get() {
    // Whether the same AppInfo comes back on each call depends on the profile's getPreferences.
    return Preconditions.checkNotNull(module.createSensorProvider(deviceProfileProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
