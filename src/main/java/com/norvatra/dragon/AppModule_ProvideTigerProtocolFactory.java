/*
 * Supplies the CommandSender by resolving a TigerSerialPort from its provider and wrapping it
 * through AppModule.createTigerProtocol. The provider given at construction decides which port it
 * gets, not this class. Each get() builds a new sender, and a null result throws
 * NullPointerException.
 */
package com.norvatra.dragon;

import com.norvatra.dragon.uart.TigerSerialPort;
import sensor.protocol.CommandSender;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideTigerProtocolFactory implements Provider<CommandSender> {
  private final AppModule module;

  private final Provider<TigerSerialPort> tigerSerialPortProvider;

  public AppModule_ProvideTigerProtocolFactory(AppModule module,
      Provider<TigerSerialPort> tigerSerialPortProvider) {
    this.module = module;
    this.tigerSerialPortProvider = tigerSerialPortProvider;
  }

  public static AppModule_ProvideTigerProtocolFactory create(AppModule module,
      Provider<TigerSerialPort> tigerSerialPortProvider) {
    return new AppModule_ProvideTigerProtocolFactory(module, tigerSerialPortProvider);
  }

  @Override
  public CommandSender get() {
    return Preconditions.checkNotNull(module.createTigerProtocol(tigerSerialPortProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
