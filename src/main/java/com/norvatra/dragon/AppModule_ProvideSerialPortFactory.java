package com.norvatra.dragon;

import org.greenrobot.eventbus.EventBus;
import com.norvatra.dragon.uart.TigerSerialPort;

import app.device.DeviceProfile;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Opens the primary serial port through the device profile and the event bus. The profile is
 * resolved first, so an unsupported model fails before the bus is fetched.
 */
public final class AppModule_ProvideSerialPortFactory implements Provider<TigerSerialPort> {
  private final AppModule module;

  private final Provider<DeviceProfile> deviceProfileProvider;

  private final Provider<EventBus> eventBusProvider;

  public AppModule_ProvideSerialPortFactory(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider, Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.deviceProfileProvider = deviceProfileProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static AppModule_ProvideSerialPortFactory create(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider, Provider<EventBus> eventBusProvider) {
    return new AppModule_ProvideSerialPortFactory(module, deviceProfileProvider, eventBusProvider);
  }

  @Override
  public TigerSerialPort get() {
    return Preconditions.checkNotNull(module.createSerialPort(deviceProfileProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
