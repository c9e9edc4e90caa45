/*
 * Supplies the system ConnectivityManager through AppModule.getConnectivityManager, either from
 * get() or from the static provideConnectivityManager for callers that hold only the module.
 * getSystemService can return null, and both paths turn that into a NullPointerException with the
 * same message.
 */
package com.norvatra.dragon;

import android.net.ConnectivityManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideConnectivityManagerFactory implements Provider<ConnectivityManager> {
  private final AppModule module;

  public AppModule_ProvideConnectivityManagerFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideConnectivityManagerFactory create(AppModule module) {
    return new AppModule_ProvideConnectivityManagerFactory(module);
  }

  public static ConnectivityManager provideConnectivityManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.getConnectivityManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ConnectivityManager get() {
    return Preconditions.checkNotNull(module.getConnectivityManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
