/*
 * Supplies the MapStateListener that AppModule.createFileStore builds from the application
 * context. Each get() makes a new one, and a null result throws NullPointerException.
 */
package com.norvatra.dragon;

import app.storage.MapStateListener;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideFileStoreFactory implements Provider<MapStateListener> {
  private final AppModule module;

  public AppModule_ProvideFileStoreFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideFileStoreFactory create(AppModule module) {
    return new AppModule_ProvideFileStoreFactory(module);
  }

  @Override
  public MapStateListener get() {
    return Preconditions.checkNotNull(module.createFileStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
