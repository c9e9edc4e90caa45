package com.norvatra.dragon;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the shared EventBus instance and turns a null result from createGlobalState into an
 * immediate NullPointerException.
 */
public final class AppModule_ProvideGlobalStateFactory implements Provider<EventBus> {
  private final AppModule module;

  public AppModule_ProvideGlobalStateFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideGlobalStateFactory create(AppModule module) {
    return new AppModule_ProvideGlobalStateFactory(module);
  }

  @Override
  public EventBus get() {
    return Preconditions.checkNotNull(module.createGlobalState(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
