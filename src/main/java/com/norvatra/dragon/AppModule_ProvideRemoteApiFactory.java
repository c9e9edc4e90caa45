/*
 * Hands out the module's network settings through createNetworkSettings. Each get() calls the
 * module again.
 */
package com.norvatra.dragon;

import data.NetworkSettings;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the network settings: server URL, log host and sign-in domain.
 */
public final class AppModule_ProvideRemoteApiFactory implements Provider<NetworkSettings> {
  private final AppModule module;

  public AppModule_ProvideRemoteApiFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideRemoteApiFactory create(AppModule module) {
    return new AppModule_ProvideRemoteApiFactory(module);
  }

  @Override
  public NetworkSettings get() {
    // A null from the module throws a NullPointerException with this message, so callers never
    // receive null.
    return Preconditions.checkNotNull(module.createNetworkSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
