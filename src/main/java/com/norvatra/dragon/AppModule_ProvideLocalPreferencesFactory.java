/*
 * Supplies the ImageFileStorage that AppModule.createLocalPreferences builds from the application.
 * Each get() yields a new one, and a null result throws NullPointerException.
 */
package com.norvatra.dragon;

import com.norvatra.dragon.model.localStorage.ImageFileStorage;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideLocalPreferencesFactory implements Provider<ImageFileStorage> {
  private final AppModule module;

  public AppModule_ProvideLocalPreferencesFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideLocalPreferencesFactory create(AppModule module) {
    return new AppModule_ProvideLocalPreferencesFactory(module);
  }

  @Override
  public ImageFileStorage get() {
    return Preconditions.checkNotNull(module.createLocalPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
