/*
 * Wires AppModule.createGpsReader into a Provider by holding the module and two upstream
 * providers. Each get() runs both upstream providers and the module method again, with no caching.
 * Preconditions.checkNotNull turns a null port into a NullPointerException carrying the quoted
 * message.
 */
package com.norvatra.dragon;

import org.greenrobot.eventbus.EventBus;

import app.device.DeviceProfile;
import sensors.BootloaderPort;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Despite the name, this supplies the profile's bootloader port, built with the event bus. The
 * profile is resolved before the bus.
 */
public final class AppModule_ProvideGpsReaderFactory implements Provider<BootloaderPort> {
  private final AppModule module;

  private final Provider<DeviceProfile> deviceProfileProvider;

  private final Provider<EventBus> eventBusProvider;

  public AppModule_ProvideGpsReaderFactory(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider, Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.deviceProfileProvider = deviceProfileProvider;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Equivalent to the constructor. Neither one checks its arguments for null, so a missing
   * provider shows up only when get() runs.
   */
  public static AppModule_ProvideGpsReaderFactory create(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider, Provider<EventBus> eventBusProvider) {
    return new AppModule_ProvideGpsReaderFactory(module, deviceProfileProvider, eventBusProvider);
  }

  @Override
  public BootloaderPort get() {
    return Preconditions.checkNotNull(module.createGpsReader(deviceProfileProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
