package com.norvatra.dragon;

import c7.c_2;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the shared c_2 instance and turns a null result from createGlobalState into an
 * immediate NullPointerException.
 */
public final class AppModule_ProvideGlobalStateFactory implements Provider<c_2> {
  private final AppModule module;

  public AppModule_ProvideGlobalStateFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideGlobalStateFactory create(AppModule module) {
    return new AppModule_ProvideGlobalStateFactory(module);
  }

  @Override
  public c_2 get() {
    return Preconditions.checkNotNull(module.createGlobalState(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
