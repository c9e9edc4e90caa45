/*
 * Supplies the FeatureHelper by resolving a DeviceProfile from its provider and passing it to
 * AppModule.createAnalytics, which asks the profile for its feature helper. Nothing is cached, so
 * each get() resolves the profile and calls the module again.
 */
package com.norvatra.dragon;

import app.device.DeviceProfile;
import app.feature.FeatureHelper;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideAnalyticsFactory implements Provider<FeatureHelper> {
  private final AppModule module;

  private final Provider<DeviceProfile> deviceProfileProvider;

  public AppModule_ProvideAnalyticsFactory(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider) {
    this.module = module;
    this.deviceProfileProvider = deviceProfileProvider;
  }

  public static AppModule_ProvideAnalyticsFactory create(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider) {
    return new AppModule_ProvideAnalyticsFactory(module, deviceProfileProvider);
  }

  @Override
  public FeatureHelper get() {
    // A null helper is rejected with NullPointerException.
    return Preconditions.checkNotNull(module.createAnalytics(deviceProfileProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
