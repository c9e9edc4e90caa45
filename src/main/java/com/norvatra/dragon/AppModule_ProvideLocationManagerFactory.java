/*
 * Supplies the system LocationManager through AppModule.getLocationManager, either from get() or
 * from the static provideLocationManager, which takes the module directly. Both paths apply the
 * same null check, so a device without the location service fails with NullPointerException
 * instead of receiving null.
 */
package com.norvatra.dragon;

import android.location.LocationManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideLocationManagerFactory implements Provider<LocationManager> {
  private final AppModule module;

  public AppModule_ProvideLocationManagerFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideLocationManagerFactory create(AppModule module) {
    return new AppModule_ProvideLocationManagerFactory(module);
  }

  public static LocationManager provideLocationManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.getLocationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocationManager get() {
    return Preconditions.checkNotNull(module.getLocationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
