/*
 * Gives injected classes the module's default SharedPreferences. Each get() asks the module again.
 */
package com.norvatra.dragon;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the app's default SharedPreferences.
 */
public final class AppModule_ProvideSharedPreferencesFactory implements Provider<SharedPreferences> {
  private final AppModule module;

  public AppModule_ProvideSharedPreferencesFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideSharedPreferencesFactory create(AppModule module) {
    return new AppModule_ProvideSharedPreferencesFactory(module);
  }

  @Override
  public SharedPreferences get() {
    // A null from getDefaultSharedPreferences throws a NullPointerException with this message
    // rather than being handed on.
    return Preconditions.checkNotNull(module.getDefaultSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
