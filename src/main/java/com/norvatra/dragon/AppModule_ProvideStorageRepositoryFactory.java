/*
 * Supplies the combined LocalStorage by resolving five stores: the SQLite storage, the image file
 * storage, user preferences, device info and updater preferences. It hands them to
 * AppModule.createStorageRepository, which wraps them in one LocalStorageImpl. Resolution follows
 * argument order, so the SQLite store is requested first, and if its provider throws, the other
 * four are never requested. The factory holds only providers, so each get() builds a new
 * LocalStorageImpl over whatever instances those providers return.
 */
package com.norvatra.dragon;

import com.norvatra.dragon.model.localStorage.DeviceInfoRepository;
import com.norvatra.dragon.model.localStorage.ImageFileStorage;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.localStorage.SQLiteDatabaseStorage;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.model.localStorage.UserPreferenceStore;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModule_ProvideStorageRepositoryFactory implements Provider<LocalStorage> {
  private final AppModule module;

  private final Provider<SQLiteDatabaseStorage> sqliteProvider;

  private final Provider<ImageFileStorage> imageFileStorageProvider;

  private final Provider<UserPreferenceStore> userPreferencesProvider;

  private final Provider<DeviceInfoRepository> deviceInfoProvider;

  private final Provider<UpdaterPrefs> updaterPrefsProvider;

  /**
   * The constructor stores the providers without calling them, so no store is requested until
   * get().
   */
  public AppModule_ProvideStorageRepositoryFactory(AppModule module,
      Provider<SQLiteDatabaseStorage> sqliteProvider,
      Provider<ImageFileStorage> imageFileStorageProvider,
      Provider<UserPreferenceStore> userPreferencesProvider,
      Provider<DeviceInfoRepository> deviceInfoProvider,
      Provider<UpdaterPrefs> updaterPrefsProvider) {
    this.module = module;
    this.sqliteProvider = sqliteProvider;
    this.imageFileStorageProvider = imageFileStorageProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.updaterPrefsProvider = updaterPrefsProvider;
  }

  public static AppModule_ProvideStorageRepositoryFactory create(AppModule module,
      Provider<SQLiteDatabaseStorage> sqliteProvider,
      Provider<ImageFileStorage> imageFileStorageProvider,
      Provider<UserPreferenceStore> userPreferencesProvider,
      Provider<DeviceInfoRepository> deviceInfoProvider,
      Provider<UpdaterPrefs> updaterPrefsProvider) {
    return new AppModule_ProvideStorageRepositoryFactory(module, sqliteProvider, imageFileStorageProvider, userPreferencesProvider, deviceInfoProvider, updaterPrefsProvider);
  }

  @Override
  public LocalStorage get() {
    // The module returns a new object here, so the null check never fires for the shown
    // createStorageRepository.
    return Preconditions.checkNotNull(module.createStorageRepository(sqliteProvider.get(), imageFileStorageProvider.get(), userPreferencesProvider.get(), deviceInfoProvider.get(), updaterPrefsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
