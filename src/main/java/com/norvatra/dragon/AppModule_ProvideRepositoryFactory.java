/*
 * Supplies the Repository over the event bus, local storage and remote storage. get() resolves the
 * bus first, then local storage, then remote storage, and passes them to
 * AppModule.createRepository, which constructs a new Repository from them. No instance is kept
 * here, so two calls give two repositories unless the providers or an outer scope share them.
 */
package com.norvatra.dragon;

import org.greenrobot.eventbus.EventBus;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import data.Repository;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideRepositoryFactory implements Provider<Repository> {
  private final AppModule module;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<LocalStorage> localStorageProvider;

  private final Provider<RemoteStorage> remoteStorageProvider;

  public AppModule_ProvideRepositoryFactory(AppModule module, Provider<EventBus> eventBusProvider,
      Provider<LocalStorage> localStorageProvider, Provider<RemoteStorage> remoteStorageProvider) {
    this.module = module;
    this.eventBusProvider = eventBusProvider;
    this.localStorageProvider = localStorageProvider;
    this.remoteStorageProvider = remoteStorageProvider;
  }

  public static AppModule_ProvideRepositoryFactory create(AppModule module,
      Provider<EventBus> eventBusProvider, Provider<LocalStorage> localStorageProvider,
      Provider<RemoteStorage> remoteStorageProvider) {
    return new AppModule_ProvideRepositoryFactory(module, eventBusProvider, localStorageProvider, remoteStorageProvider);
  }

  @Override
  public Repository get() {
    // A null Repository throws NullPointerException with the quoted message.
    return Preconditions.checkNotNull(module.createRepository(eventBusProvider.get(), localStorageProvider.get(), remoteStorageProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
