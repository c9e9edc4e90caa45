/*
 * Supplies RemoteStorage by resolving four inputs in order: user preferences, device info,
 * connectivity manager and network settings. It then calls AppModule.createRemoteStorage, which
 * builds a RetrofitRemoteStorage. The factory stores only the module and the four providers, so
 * every get() resolves all four again and builds a new client; whether those inputs are shared
 * instances depends on the providers passed in. Preconditions.checkNotNull rejects a null result.
 */
package com.norvatra.dragon;

import android.net.ConnectivityManager;

import com.norvatra.dragon.model.localStorage.DeviceInfoRepository;
import com.norvatra.dragon.model.localStorage.UserPreferenceStore;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import data.NetworkSettings;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideRemoteStorageFactory implements Provider<RemoteStorage> {
  private final AppModule module;

  private final Provider<UserPreferenceStore> userPreferencesProvider;

  private final Provider<DeviceInfoRepository> deviceInfoProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<NetworkSettings> networkSettingsProvider;

  public AppModule_ProvideRemoteStorageFactory(AppModule module,
      Provider<UserPreferenceStore> userPreferencesProvider,
      Provider<DeviceInfoRepository> deviceInfoProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<NetworkSettings> networkSettingsProvider) {
    this.module = module;
    this.userPreferencesProvider = userPreferencesProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  public static AppModule_ProvideRemoteStorageFactory create(AppModule module,
      Provider<UserPreferenceStore> userPreferencesProvider,
      Provider<DeviceInfoRepository> deviceInfoProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<NetworkSettings> networkSettingsProvider) {
    return new AppModule_ProvideRemoteStorageFactory(module, userPreferencesProvider, deviceInfoProvider, connectivityManagerProvider, networkSettingsProvider);
  }

  @Override
  public RemoteStorage get() {
    // The argument order matches createRemoteStorage's parameters. It is the module, not this
    // line, that swaps user preferences and device info for the RetrofitRemoteStorage constructor.
    return Preconditions.checkNotNull(module.createRemoteStorage(userPreferencesProvider.get(), deviceInfoProvider.get(), connectivityManagerProvider.get(), networkSettingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
