/*
 * Hands out the DragonApplication stored in the module. checkNotNull throws NullPointerException
 * with the quoted message if the module holds null.
 */
package com.norvatra.dragon;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideApplicationFactory implements Provider<DragonApplication> {
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideApplicationFactory create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }

  @Override
  public DragonApplication get() {
    // The module's field is final, so every call returns the same application.
    return Preconditions.checkNotNull(module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
