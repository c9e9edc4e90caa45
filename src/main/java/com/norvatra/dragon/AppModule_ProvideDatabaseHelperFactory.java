/*
 * Supplies a DatabaseHelper from AppModule.createDatabaseHelper, which builds a new helper each
 * time, so this factory on its own gives a different instance on every get(). A null result throws
 * NullPointerException.
 */
package com.norvatra.dragon;

import sqlite.DatabaseHelper;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideDatabaseHelperFactory implements Provider<DatabaseHelper> {
  private final AppModule module;

  public AppModule_ProvideDatabaseHelperFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideDatabaseHelperFactory create(AppModule module) {
    return new AppModule_ProvideDatabaseHelperFactory(module);
  }

  @Override
  public DatabaseHelper get() {
    return Preconditions.checkNotNull(module.createDatabaseHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
