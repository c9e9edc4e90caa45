/*
 * Supplies the DeviceProfile from AppModule.createHardware. For a model other than IKE_4 or ORCA
 * that method returns null, which checkNotNull here turns into a NullPointerException with the
 * quoted message.
 */
package com.norvatra.dragon;

import app.device.DeviceProfile;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideHardwareFactory implements Provider<DeviceProfile> {
  private final AppModule module;

  public AppModule_ProvideHardwareFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideHardwareFactory create(AppModule module) {
    return new AppModule_ProvideHardwareFactory(module);
  }

  @Override
  public DeviceProfile get() {
    return Preconditions.checkNotNull(module.createHardware(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
