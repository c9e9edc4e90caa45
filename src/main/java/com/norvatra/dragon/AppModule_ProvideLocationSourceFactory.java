/*
 * The class is abstract and offers only a static method, which asks the module for the hardware's
 * GPIO lines and throws NullPointerException if the result is null.
 */
package com.norvatra.dragon;

import app.device.DeviceProfile;
import sensors.GpioLines;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class AppModule_ProvideLocationSourceFactory implements Provider<GpioLines> {
  public static GpioLines provideLocationSource(AppModule instance, DeviceProfile hardware) {
    return Preconditions.checkNotNull(instance.createLocationSource(hardware), "Cannot return null from a non-@Nullable @Provides method");
  }
}
