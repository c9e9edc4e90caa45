/*
 * Supplies the DeviceInfoRepository that AppModule.createLocalStorage constructs from the
 * application, a new instance on each get(). A null result becomes a NullPointerException with the
 * quoted message.
 */
package com.norvatra.dragon;

import com.norvatra.dragon.model.localStorage.DeviceInfoRepository;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideLocalStorageFactory implements Provider<DeviceInfoRepository> {
  private final AppModule module;

  public AppModule_ProvideLocalStorageFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideLocalStorageFactory create(AppModule module) {
    return new AppModule_ProvideLocalStorageFactory(module);
  }

  @Override
  public DeviceInfoRepository get() {
    return Preconditions.checkNotNull(module.createLocalStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
