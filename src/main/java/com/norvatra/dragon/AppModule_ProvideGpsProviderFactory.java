/*
 * Supplies the GpsProvider from AppModule.createGpsProvider, whose GPS type is chosen from the
 * application's two static GPS flags on each call. A null result throws NullPointerException with
 * the quoted message.
 */
package com.norvatra.dragon;

import com.norvatra.dragon.network.fieldData.providers.GpsProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideGpsProviderFactory implements Provider<GpsProvider> {
  private final AppModule module;

  public AppModule_ProvideGpsProviderFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideGpsProviderFactory create(AppModule module) {
    return new AppModule_ProvideGpsProviderFactory(module);
  }

  @Override
  public GpsProvider get() {
    return Preconditions.checkNotNull(module.createGpsProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
