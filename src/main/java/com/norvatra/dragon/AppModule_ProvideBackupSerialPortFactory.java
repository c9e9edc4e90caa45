/*
 * Supplies the backup TigerSerialPort. get() resolves the device profile, then the event bus, and
 * passes both to AppModule.createBackupSerialPort, which asks the profile for its IMU port. The
 * factory keeps only providers, so each get() repeats both lookups and the module call.
 */
package com.norvatra.dragon;

import org.greenrobot.eventbus.EventBus;
import com.norvatra.dragon.uart.TigerSerialPort;

import app.device.DeviceProfile;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideBackupSerialPortFactory implements Provider<TigerSerialPort> {
  private final AppModule module;

  private final Provider<DeviceProfile> deviceProfileProvider;

  private final Provider<EventBus> eventBusProvider;

  public AppModule_ProvideBackupSerialPortFactory(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider, Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.deviceProfileProvider = deviceProfileProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static AppModule_ProvideBackupSerialPortFactory create(AppModule module,
      Provider<DeviceProfile> deviceProfileProvider, Provider<EventBus> eventBusProvider) {
    return new AppModule_ProvideBackupSerialPortFactory(module, deviceProfileProvider, eventBusProvider);
  }

  @Override
  public TigerSerialPort get() {
    // Arguments are evaluated left to right, so the profile provider runs before the bus provider.
    // A null port throws NullPointerException.
    return Preconditions.checkNotNull(module.createBackupSerialPort(deviceProfileProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
