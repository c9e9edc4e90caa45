/*
 * Builds the database storage by passing the helper from the second provider to the module's
 * createDatabase. The module and provider are held from construction, so each get() asks that
 * provider for a helper again.
 */
package com.norvatra.dragon;

import com.norvatra.dragon.model.localStorage.SQLiteDatabaseStorage;
import sqlite.DatabaseHelper;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the database storage over the helper's writable database; the first get() opens it.
 */
public final class AppModule_ProvideDatabaseAccessFactory implements Provider<SQLiteDatabaseStorage> {
  private final AppModule module;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  public AppModule_ProvideDatabaseAccessFactory(AppModule module, Provider<DatabaseHelper> databaseHelperProvider) {
    this.module = module;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  public static AppModule_ProvideDatabaseAccessFactory create(AppModule module, Provider<DatabaseHelper> databaseHelperProvider) {
    return new AppModule_ProvideDatabaseAccessFactory(module, databaseHelperProvider);
  }

  @Override
  public SQLiteDatabaseStorage get() {
    // A null from createDatabase throws a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(module.createDatabase(databaseHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
