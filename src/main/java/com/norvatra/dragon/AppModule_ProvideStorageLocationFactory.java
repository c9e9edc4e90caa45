package com.norvatra.dragon;

import com.norvatra.dragon.model.localStorage.UpdaterPrefs;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the updater's stored state, built fresh on every get() unless the provider is scoped.
 */
public final class AppModule_ProvideStorageLocationFactory implements Provider<UpdaterPrefs> {
  private final AppModule module;

  public AppModule_ProvideStorageLocationFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideStorageLocationFactory create(AppModule module) {
    return new AppModule_ProvideStorageLocationFactory(module);
  }

  @Override
  public UpdaterPrefs get() {
    // Calls the module again on every get(); a null result throws NullPointerException instead of
    // being injected.
    return Preconditions.checkNotNull(module.createSettingsStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
