/*
 * Supplies the LocationSource by resolving the device profile and then the LocationManager, and
 * passing both to AppModule.createLocationProvider, which lets the profile build the source around
 * the manager. Nothing is cached here, so each get() repeats both lookups and the profile call.
 */
package com.norvatra.dragon;

import android.location.LocationManager;

import app.device.DeviceProfile;
import app.location.LocationSource;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideLocationProviderFactory implements Provider<LocationSource> {
  private final AppModule module;

  private final Provider<DeviceProfile> deviceProfileProvider;

  private final Provider<LocationManager> locationManagerProvider;

  public AppModule_ProvideLocationProviderFactory(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider,
      Provider<LocationManager> locationManagerProvider) {
    this.module = module;
    this.deviceProfileProvider = deviceProfileProvider;
    this.locationManagerProvider = locationManagerProvider;
  }

  public static AppModule_ProvideLocationProviderFactory create(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider,
      Provider<LocationManager> locationManagerProvider) {
    return new AppModule_ProvideLocationProviderFactory(module, deviceProfileProvider, locationManagerProvider);
  }

  @Override
  public LocationSource get() {
    // A null LocationSource throws NullPointerException. This class does not check the manager
    // before passing it to the profile.
    return Preconditions.checkNotNull(module.createLocationProvider(deviceProfileProvider.get(), locationManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
