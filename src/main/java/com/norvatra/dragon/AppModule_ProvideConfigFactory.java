package com.norvatra.dragon;

import com.norvatra.dragon.model.localStorage.UserPreferenceStore;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the user's stored session and preferences, built fresh on every get() unless the provider is scoped.
 */
public final class AppModule_ProvideConfigFactory implements Provider<UserPreferenceStore> {
  private final AppModule module;

  public AppModule_ProvideConfigFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideConfigFactory create(AppModule module) {
    return new AppModule_ProvideConfigFactory(module);
  }

  @Override
  public UserPreferenceStore get() {
    // Calls the module again on every get(); a null result throws NullPointerException instead of
    // being injected.
    return Preconditions.checkNotNull(module.createUserStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
