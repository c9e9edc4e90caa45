/*
 * Supplies a DeviceProvider built from the device-info repository and the user preference store.
 * get() resolves the repository first, then the preferences, and hands both to
 * AppModule.createDeviceProvider, which copies six values out of them at that moment.
 */
package com.norvatra.dragon;

import com.norvatra.dragon.model.localStorage.DeviceInfoRepository;
import com.norvatra.dragon.model.localStorage.UserPreferenceStore;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideDeviceProviderFactory implements Provider<DeviceProvider> {
  private final AppModule module;

  private final Provider<DeviceInfoRepository> deviceInfoProvider;

  private final Provider<UserPreferenceStore> userPreferencesProvider;

  public AppModule_ProvideDeviceProviderFactory(AppModule module,
      Provider<DeviceInfoRepository> deviceInfoProvider,
      Provider<UserPreferenceStore> userPreferencesProvider) {
    this.module = module;
    this.deviceInfoProvider = deviceInfoProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static AppModule_ProvideDeviceProviderFactory create(AppModule module,
      Provider<DeviceInfoRepository> deviceInfoProvider,
      Provider<UserPreferenceStore> userPreferencesProvider) {
    return new AppModule_ProvideDeviceProviderFactory(module, deviceInfoProvider, userPreferencesProvider);
  }

  @Override
  public DeviceProvider get() {
    // Because the values are copied when this runs, get() must be called again to pick up a
    // changed username or department. A null result throws NullPointerException.
    return Preconditions.checkNotNull(module.createDeviceProvider(deviceInfoProvider.get(), userPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
