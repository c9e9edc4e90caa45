/*
 * Implements AppComponent by wiring AppModule factories into providers and copying their values
 * into each target's fields. The Builder takes the module, the private constructor runs initialize
 * once, and initialize creates every provider in dependency order. The inject methods then read
 * those providers. Most providers are wrapped in DoubleCheck, so each yields one instance per
 * component, shared by every target. The connectivity manager, location manager, notification
 * manager and GPIO lines are instead requested from the module on every injection. The provider
 * fields are raw, so each value is cast where it is used, and a type mismatch surfaces as
 * ClassCastException during injection.
 */
package com.norvatra.dragon;

import data.Repository;
import android.content.SharedPreferences;
import app.ui.binding.DataClickHandler;
import app.ui.binding.FieldInjector;
import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.cloud.DownloadJob;
import com.norvatra.dragon.events.cloud.DownloadJob_MembersInjector;
import com.norvatra.dragon.model.localStorage.DeviceInfoRepository;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.localStorage.StorageInjector;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.services.GcaServiceAccessor;
import com.norvatra.dragon.services.UpdateFieldIntentService;
import com.norvatra.dragon.services.UpdateGCAIntentService;
import com.norvatra.dragon.uart.TigerSerialPort;
import com.norvatra.dragon.ui.AnchorLocationCaptureActivity;
import com.norvatra.dragon.ui.AnchorLocationCaptureActivityInjector;
import com.norvatra.dragon.ui.AppVersionActivity;
import com.norvatra.dragon.ui.AppVersionActivityInjector;
import com.norvatra.dragon.ui.AssetTypeSelectionActivity;
import com.norvatra.dragon.ui.BaseFragment;
import com.norvatra.dragon.ui.BaseFragmentInjector;
import com.norvatra.dragon.ui.FormActivity;
import com.norvatra.dragon.ui.FormActivityInjector;
import com.norvatra.dragon.ui.FormManagerFragment;
import com.norvatra.dragon.ui.FormManagerFragmentInjector;
import com.norvatra.dragon.ui.GenericPhotoReviewActivity;
import com.norvatra.dragon.ui.GenericPhotoReviewActivityInjector;
import com.norvatra.dragon.ui.JobManagerFragment;
import com.norvatra.dragon.ui.JobsDetailActivity;
import com.norvatra.dragon.ui.LocationCaptureActivity;
import com.norvatra.dragon.ui.LocationCaptureActivityInjector;
import com.norvatra.dragon.ui.LoginActivity;
import com.norvatra.dragon.ui.MainFragmentActivity;
import com.norvatra.dragon.ui.MainFragmentActivityInjector;
import com.norvatra.dragon.ui.SpanHeightActivity;
import com.norvatra.dragon.ui.SpanHeightActivityInjector;
import com.norvatra.dragon.ui.SplashActivity;
import com.norvatra.dragon.ui.SplashActivityInjector;
import com.norvatra.dragon.ui.TrueSizeCaptureActivity;
import com.norvatra.dragon.ui.TrueSizeReviewActivity;
import com.norvatra.dragon.ui.TrueSizeReviewActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import data.DataService;
import data.DataServiceInjector;
import app.storage.MapStateListener;
import data.UpdateFieldIntentServiceInjector;
import sqlite.DatabaseHelper;
import app.device.DeviceProfile;
import app.feature.FeatureHelper;
import sensors.BootloaderPort;
import sensors.GpioLines;
import prefs.AppInfo;
import javax.inject.Provider;
import app.location.LocationSource;
import app.departments.DotMapController;
import app.departments.DotMapInjector;
import app.presenter.CalibrationFieldInjector;
import app.presenter.CalibrationPresenter;
import app.presenter.CaptureInjector;
import app.presenter.CapturePresenter;
import app.presenter.CollectionFormPresenter;
import app.presenter.CollectionListInjector;
import app.presenter.CollectionListPresenter;
import app.presenter.JobListPresenter;
import app.presenter.JobListPresenterInjector;
import app.presenter.LocationInjector;
import app.presenter.LocationPresenter;
import app.presenter.PresenterFieldInjector;
import settings.SettingsFragment;
import settings.SettingsFragmentInjector;
import sensor.protocol.CommandSender;
import app.ui.misc.AssetTypeSelectionActivityInjector;
import app.ui.misc.JobManagerFragmentInjector;
import app.ui.misc.JobsDetailActivityInjector;
import app.ui.misc.LoginActivityInjector;
import app.ui.misc.NetworkActivity;
import app.ui.misc.NetworkActivityInjector;
import app.ui.misc.TrueSizeCaptureActivityInjector;
import app.sensor.BootloaderMembersInjector;
import app.sensor.BootloaderSession;
import app.sensor.GpsListenerMembersInjector;
import app.sensor.GpsLocationListener;
import base.SensorService;
import app.sensor.SensorServiceInjector;
import app.sensor.SerialMembersInjector;
import app.sensor.SerialDevice;

/**
 * Each public inject override only forwards to a private helper and ignores the instance that
 * helper returns. The helpers set the fields through static injector classes, one call per field.
 */
public final class DaggerDragonAppComponent implements AppComponent {
  /**
   * Root of most of the graph: it is built from the module alone and is handed to the app-info,
   * feature-helper, serial port, secondary port, GPIO and location-source factories. It must
   * therefore be assigned first in initialize.
   */
  private Provider deviceProfileProvider;

  /**
   * Its values are read as AppInfo, by the application and by DeviceInfoRepository.
   */
  private Provider appInfoProvider;

  private Provider databaseHelperProvider;

  private Provider databaseAccessProvider;

  private Provider fileStoreProvider;

  private Provider configProvider;

  private Provider contextProvider;

  private Provider storageLocationProvider;

  /**
   * Cached LocalStorage, returned by getLocalStorage and injected into many targets. Its factory
   * receives five of the providers above.
   */
  private Provider localStorageProvider;

  /**
   * Its values are read as EventBus. Because the provider is cached, the application, activities,
   * fragments and services all post to and subscribe on one bus.
   */
  private Provider eventBusProvider;

  /**
   * A bare factory, not wrapped in DoubleCheck, so it does not memoize. Only the remote storage
   * factory receives it; the inject methods call the module's static provide method directly
   * instead.
   */
  private AppModule_ProvideConnectivityManagerFactory connectivityManagerProvider;

  private Provider remoteApiProvider;

  private Provider remoteStorageProvider;

  private Provider analyticsProvider;

  /**
   * Kept for the static provide calls that inject methods make on every injection: connectivity
   * manager, notification manager, location manager and GPIO lines.
   */
  private AppModule module;

  private Provider featureHelperProvider;

  private Provider sharedPreferencesProvider;

  /**
   * The primary port, read as TigerSerialPort. CapturePresenter and SensorService share this one
   * instance. SerialDevice instead gets the separate port cached in secondarySerialPortProvider.
   */
  private Provider serialPortProvider;

  /**
   * Its values are read as MapStateListener by the capture, collection list, job list presenters
   * and the main activity.
   */
  private Provider storageStatusProvider;

  private Provider deviceProvider;

  private Provider gpsProvider;

  private Provider secondarySerialPortProvider;

  /**
   * Its factory receives the secondary port provider, the same provider SerialDevice takes its
   * port from.
   */
  private Provider commandSenderProvider;

  private Provider gpioControllerProvider;

  /**
   * A bare, non-memoizing factory. Only the location-source factory consumes it;
   * GpsLocationListener gets its location manager from the module directly.
   */
  private AppModule_ProvideLocationManagerFactory locationManagerProvider;

  private Provider locationSourceProvider;

  /**
   * Its values are read as DragonApplication and handed to fragments through
   * BaseFragmentInjector.injectApp.
   */
  private Provider dragonApplicationProvider;

  /**
   * Private, so instances only come from Builder.build. build has already checked that a module is
   * set before initialize reads builder.module.
   */
  private DaggerDragonAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each create call captures the provider fields passed to it at that moment,
   * so a provider must be assigned before any line that passes it on. For example, moving the
   * local-storage line above the database-access line would hand its factory a null. Nothing is
   * constructed yet: DoubleCheck defers every factory until the first get.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider memoizes. The first get runs the factory under double-checked locking,
    // and every later get returns that same object for the life of this component.
    this.deviceProfileProvider = DoubleCheck.provider(AppModule_ProvideHardwareFactory.create(builder.module));
    // Comes after the device profile because its factory takes that provider.
    this.appInfoProvider = DoubleCheck.provider(AppModule_ProvideSensorProviderFactory.create(builder.module, deviceProfileProvider));
    this.databaseHelperProvider = DoubleCheck.provider(AppModule_ProvideDatabaseHelperFactory.create(builder.module));
    // Depends on the database-helper provider from the previous line.
    this.databaseAccessProvider = DoubleCheck.provider(AppModule_ProvideDatabaseAccessFactory.create(builder.module, databaseHelperProvider));
    this.fileStoreProvider = DoubleCheck.provider(AppModule_ProvideLocalPreferencesFactory.create(builder.module));
    this.configProvider = DoubleCheck.provider(AppModule_ProvideConfigFactory.create(builder.module));
    this.contextProvider = DoubleCheck.provider(AppModule_ProvideLocalStorageFactory.create(builder.module));
    this.storageLocationProvider = DoubleCheck.provider(AppModule_ProvideStorageLocationFactory.create(builder.module));
    // Needs the database-access, file-store, config, context and storage-location providers, all
    // assigned above. The first call to getLocalStorage, or the first injection that needs
    // LocalStorage, triggers the construction.
    this.localStorageProvider = DoubleCheck.provider(AppModule_ProvideStorageRepositoryFactory.create(builder.module, databaseAccessProvider, fileStoreProvider, configProvider, contextProvider, storageLocationProvider));
    this.eventBusProvider = DoubleCheck.provider(AppModule_ProvideGlobalStateFactory.create(builder.module));
    // Left unwrapped, so the remote storage factory receives a provider that calls the module
    // again on each get.
    this.connectivityManagerProvider = AppModule_ProvideConnectivityManagerFactory.create(builder.module);
    this.remoteApiProvider = DoubleCheck.provider(AppModule_ProvideRemoteApiFactory.create(builder.module));
    // Needs config, context, connectivity and remote API, so it must follow all four.
    this.remoteStorageProvider = DoubleCheck.provider(AppModule_ProvideRemoteStorageFactory.create(builder.module, configProvider, contextProvider, connectivityManagerProvider, remoteApiProvider));
    // Its factory receives the event bus, local storage and remote storage providers, hence it is
    // placed after all three. The value is read as Repository when the application is injected.
    this.analyticsProvider = DoubleCheck.provider(AppModule_ProvideRepositoryFactory.create(builder.module, eventBusProvider, localStorageProvider, remoteStorageProvider));
    // Assigned part-way through, but inject methods can only run after the constructor returns, so
    // the module is set by then.
    this.module = builder.module;
    // Its values are read as FeatureHelper and passed to every activity through
    // NetworkActivityInjector.injectDataStore.
    this.featureHelperProvider = DoubleCheck.provider(AppModule_ProvideAnalyticsFactory.create(builder.module, deviceProfileProvider));
    this.sharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(builder.module));
    // Needs the device profile and the event bus, both assigned earlier.
    this.serialPortProvider = DoubleCheck.provider(AppModule_ProvideSerialPortFactory.create(builder.module, deviceProfileProvider, eventBusProvider));
    this.storageStatusProvider = DoubleCheck.provider(AppModule_ProvideFileStoreFactory.create(builder.module));
    // Needs the context and config providers.
    this.deviceProvider = DoubleCheck.provider(AppModule_ProvideDeviceProviderFactory.create(builder.module, contextProvider, configProvider));
    this.gpsProvider = DoubleCheck.provider(AppModule_ProvideGpsProviderFactory.create(builder.module));
    // A second port provider with the same inputs as the primary one, cached independently, so the
    // two ports are distinct objects unless the module returns a shared one.
    this.secondarySerialPortProvider = DoubleCheck.provider(AppModule_ProvideBackupSerialPortFactory.create(builder.module, deviceProfileProvider, eventBusProvider));
    // Must follow the secondary port line, since it takes that provider.
    this.commandSenderProvider = DoubleCheck.provider(AppModule_ProvideTigerProtocolFactory.create(builder.module, secondarySerialPortProvider));
    // Its values are read as BootloaderPort, for BootloaderSession only.
    this.gpioControllerProvider = DoubleCheck.provider(AppModule_ProvideGpsReaderFactory.create(builder.module, deviceProfileProvider, eventBusProvider));
    this.locationManagerProvider = AppModule_ProvideLocationManagerFactory.create(builder.module);
    // Uses the bare location-manager factory assigned on the line before.
    this.locationSourceProvider = DoubleCheck.provider(AppModule_ProvideLocationProviderFactory.create(builder.module, deviceProfileProvider, locationManagerProvider));
    this.dragonApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.module));
  }

  @Override
  public LocalStorage getLocalStorage() {
    // The first call builds the local-storage chain. Later calls, and every LocalStorage
    // injection, return that same instance.
    return (LocalStorage) localStorageProvider.get();
  }

  @Override
  public RemoteStorage getRemoteStorage() {
    // The same caching as getLocalStorage. The first get also pulls in the config, context,
    // connectivity and remote API providers.
    return (RemoteStorage) remoteStorageProvider.get();
  }

  @Override
  public void inject(AnchorLocationCaptureActivity anchorLocationCaptureActivity) {
    // The public entry point; see the private helper below for which fields are set.
    injectAnchorLocationCaptureActivity(anchorLocationCaptureActivity);
  }

  @Override
  public void inject(AppVersionActivity context) {
    injectAppVersionActivity(context);
  }

  @Override
  public void inject(AssetTypeSelectionActivity userLocation) {
    injectAssetTypeSelectionActivity(userLocation);
  }

  @Override
  public void inject(BaseFragment alertReceiver) {
    injectBaseFragment(alertReceiver);
  }

  @Override
  public void inject(BootloaderSession bootloaderSession) {
    injectBootloaderSession(bootloaderSession);
  }

  @Override
  public void inject(CalibrationPresenter calibrationPresenter) {
    injectCalibrationPresenter(calibrationPresenter);
  }

  @Override
  public void inject(CapturePresenter capturePresenter) {
    injectCapturePresenter(capturePresenter);
  }

  @Override
  public void inject(CollectionFormPresenter collectionFormPresenter) {
    injectCollectionFormPresenter(collectionFormPresenter);
  }

  @Override
  public void inject(CollectionListPresenter collectionListPresenter) {
    injectCollectionListPresenter(collectionListPresenter);
  }

  @Override
  public void inject(DataService dataService) {
    injectDataService(dataService);
  }

  @Override
  public void inject(DeviceInfoRepository deviceInfoRepository) {
    injectDeviceInfoRepository(deviceInfoRepository);
  }

  @Override
  public void inject(DownloadJob downloadJob) {
    injectDownloadJob(downloadJob);
  }

  @Override
  public void inject(DragonApplication app) {
    injectDragonApplication(app);
  }

  @Override
  public void inject(DataClickHandler recordHandler) {
    injectRecordHandler(recordHandler);
  }

  @Override
  public void inject(DotMapController dotMapController) {
    injectDotMapController(dotMapController);
  }

  @Override
  public void inject(FormActivity context) {
    injectFormActivity(context);
  }

  @Override
  public void inject(FormManagerFragment formManagerFragment) {
    injectFormManagerFragment(formManagerFragment);
  }

  @Override
  public void inject(GenericPhotoReviewActivity genericPhotoReviewActivity) {
    injectGenericPhotoReviewActivity(genericPhotoReviewActivity);
  }

  @Override
  public void inject(GpsLocationListener gpsLocationListener) {
    injectGpsLocationListener(gpsLocationListener);
  }

  @Override
  public void inject(JobListPresenter jobListPresenter) {
    injectJobListPresenter(jobListPresenter);
  }

  @Override
  public void inject(JobManagerFragment jobTab) {
    injectJobManagerFragment(jobTab);
  }

  @Override
  public void inject(JobsDetailActivity activity) {
    injectJobsDetailActivity(activity);
  }

  @Override
  public void inject(LocationCaptureActivity locationCaptureActivity) {
    injectLocationCaptureActivity(locationCaptureActivity);
  }

  @Override
  public void inject(LocationPresenter locationPresenter) {
    injectLocationPresenter(locationPresenter);
  }

  @Override
  public void inject(LoginActivity userLocation) {
    injectLoginActivity(userLocation);
  }

  @Override
  public void inject(MainFragmentActivity context) {
    injectMainFragmentActivity(context);
  }

  @Override
  public void inject(NetworkActivity userLocation) {
    injectNetworkActivity(userLocation);
  }

  @Override
  public void inject(SensorService sensorService) {
    injectSensorService(sensorService);
  }

  @Override
  public void inject(SerialDevice device) {
    injectSerialPortClient(device);
  }

  @Override
  public void inject(SpanHeightActivity spanHeightActivity) {
    injectSpanHeightActivity(spanHeightActivity);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @Override
  public void inject(SettingsFragment storageProfileInjectable) {
    injectStorageProfileInjectable(storageProfileInjectable);
  }

  @Override
  public void inject(TrueSizeCaptureActivity trueSizeCaptureActivity) {
    injectTrueSizeCaptureActivity(trueSizeCaptureActivity);
  }

  @Override
  public void inject(TrueSizeReviewActivity trueSizeReviewActivity) {
    injectTrueSizeReviewActivity(trueSizeReviewActivity);
  }

  @Override
  public void inject(UpdateFieldIntentService updateFieldIntentService) {
    injectUpdateFieldIntentService(updateFieldIntentService);
  }

  @Override
  public void inject(UpdateGCAIntentService updateGCAIntentService) {
    injectUpdateGCAIntentService(updateGCAIntentService);
  }

  /**
   * Activities in this group first get the same three NetworkActivityInjector calls that
   * injectNetworkActivity makes (event bus, connectivity manager, feature helper), then their own
   * class's fields.
   */
  private AnchorLocationCaptureActivity injectAnchorLocationCaptureActivity(
      AnchorLocationCaptureActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    // Fetched straight from the module on each injection rather than through the cached provider.
    // Two activities can therefore hold different ConnectivityManager objects, depending on the
    // module.
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    // The cached device profile, the same object every other target receives.
    AnchorLocationCaptureActivityInjector.injectLocation(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  private AppVersionActivity injectAppVersionActivity(AppVersionActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    // Shared preferences come from a cached provider, so all targets read and write through one
    // SharedPreferences instance.
    AppVersionActivityInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    AppVersionActivityInjector.injectLocation(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  private AssetTypeSelectionActivity injectAssetTypeSelectionActivity(AssetTypeSelectionActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    AssetTypeSelectionActivityInjector.injectService(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * The fragment pattern: bus, preferences and application. FormManagerFragment and
   * JobManagerFragment repeat these three calls before their own fields.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragmentInjector.injectBus(instance, (EventBus) eventBusProvider.get());
    BaseFragmentInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    BaseFragmentInjector.injectApp(instance, (DragonApplication) dragonApplicationProvider.get());
    return instance;
  }

  private BootloaderSession injectBootloaderSession(BootloaderSession instance) {
    // The first get here creates the GPIO-backed transport from the device profile and event bus.
    // Later sessions reuse it.
    BootloaderMembersInjector.setTransport(instance, (BootloaderPort) gpioControllerProvider.get());
    return instance;
  }

  private CalibrationPresenter injectCalibrationPresenter(CalibrationPresenter instance) {
    CalibrationFieldInjector.injectCalibrationSession(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * Sets seven fields. The serial port is the primary cached port, the same instance SensorService
   * receives, so both talk through one port object.
   */
  private CapturePresenter injectCapturePresenter(CapturePresenter instance) {
    CaptureInjector.injectPrefs(instance, (SharedPreferences) sharedPreferencesProvider.get());
    CaptureInjector.injectBus(instance, (EventBus) eventBusProvider.get());
    CaptureInjector.injectSerialPort(instance, (TigerSerialPort) serialPortProvider.get());
    CaptureInjector.injectToaster(instance, (MapStateListener) storageStatusProvider.get());
    CaptureInjector.injectDeviceProvider(instance, (DeviceProvider) deviceProvider.get());
    CaptureInjector.injectGpsProvider(instance, (GpsProvider) gpsProvider.get());
    CaptureInjector.injectCameraController(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * The collection form presenter gets preferences, device profile and the shared LocalStorage.
   */
  private CollectionFormPresenter injectCollectionFormPresenter(CollectionFormPresenter instance) {
    PresenterFieldInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    PresenterFieldInjector.injectDeviceProfile(instance, (DeviceProfile) deviceProfileProvider.get());
    PresenterFieldInjector.injectLocalStorage(instance, (LocalStorage) localStorageProvider.get());
    return instance;
  }

  /**
   * The storage checker is the cached MapStateListener, shared with the job list presenter and the
   * main activity.
   */
  private CollectionListPresenter injectCollectionListPresenter(CollectionListPresenter instance) {
    CollectionListInjector.injectStorageChecker(instance, (MapStateListener) storageStatusProvider.get());
    CollectionListInjector.injectDeviceInfo(instance, (DeviceProfile) deviceProfileProvider.get());
    CollectionListInjector.injectLocalStore(instance, (LocalStorage) localStorageProvider.get());
    return instance;
  }

  private DataService injectDataService(DataService instance) {
    DataServiceInjector.injectEventBus(instance, (EventBus) eventBusProvider.get());
    // Requested from the module each time, like the connectivity manager, with no caching by this
    // component.
    DataServiceInjector.injectNotificationManager(instance, AppModule_ProvideNotificationManagerFactory.provideNotificationManager(module));
    // Not cached; each DataService injection runs the module method again.
    DataServiceInjector.injectGpioLines(instance, provideGpioLines());
    DataServiceInjector.injectDeviceProfile(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  private DeviceInfoRepository injectDeviceInfoRepository(DeviceInfoRepository instance) {
    // Both values are cached: the device profile, and the app info built from that same profile.
    StorageInjector.injectDeviceInfo(instance, (DeviceProfile) deviceProfileProvider.get());
    StorageInjector.injectAppInfo(instance, (AppInfo) appInfoProvider.get());
    return instance;
  }

  private DownloadJob injectDownloadJob(DownloadJob instance) {
    // DownloadJob's only dependency is the shared preferences.
    DownloadJob_MembersInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * All four values come from cached providers. The application therefore holds the same
   * LocalStorage and EventBus that screens and services receive later. The analytics repository's
   * factory was given the bus, local storage and remote storage providers.
   */
  private DragonApplication injectDragonApplication(DragonApplication instance) {
    DragonApplication_MembersInjector.injectStore(instance, (AppInfo) appInfoProvider.get());
    DragonApplication_MembersInjector.injectLocalStorage(instance, (LocalStorage) localStorageProvider.get());
    DragonApplication_MembersInjector.injectAnalyticsSink(instance, (Repository) analyticsProvider.get());
    DragonApplication_MembersInjector.injectBus(instance, (EventBus) eventBusProvider.get());
    return instance;
  }

  private DataClickHandler injectRecordHandler(DataClickHandler instance) {
    // The handler's only field is the cached device profile.
    FieldInjector.injectDateSource(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * Gets the shared LocalStorage and device profile.
   */
  private DotMapController injectDotMapController(DotMapController instance) {
    DotMapInjector.injectLocalStorage(instance, (LocalStorage) localStorageProvider.get());
    DotMapInjector.injectLocation(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * Besides the activity trio, gets preferences, LocalStorage and the device profile.
   */
  private FormActivity injectFormActivity(FormActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    FormActivityInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    FormActivityInjector.injectLocalStorage(instance, (LocalStorage) localStorageProvider.get());
    FormActivityInjector.injectLocation(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * The fragment trio, then the device profile.
   */
  private FormManagerFragment injectFormManagerFragment(FormManagerFragment instance) {
    BaseFragmentInjector.injectBus(instance, (EventBus) eventBusProvider.get());
    BaseFragmentInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    BaseFragmentInjector.injectApp(instance, (DragonApplication) dragonApplicationProvider.get());
    FormManagerFragmentInjector.injectLocation(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  private GenericPhotoReviewActivity injectGenericPhotoReviewActivity(
      GenericPhotoReviewActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    GenericPhotoReviewActivityInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The location manager is requested fresh from the module. The registrar is the cached location
   * source, whose factory got its own, separate location-manager factory. The two need not be the
   * same object.
   */
  private GpsLocationListener injectGpsLocationListener(GpsLocationListener instance) {
    GpsListenerMembersInjector.setLocationManager(instance, AppModule_ProvideLocationManagerFactory.provideLocationManager(module));
    GpsListenerMembersInjector.setServiceStarter(instance, (DeviceProfile) deviceProfileProvider.get());
    GpsListenerMembersInjector.setRegistrar(instance, (LocationSource) locationSourceProvider.get());
    return instance;
  }

  /**
   * The same three kinds of dependency as the collection list presenter, sharing the same
   * instances.
   */
  private JobListPresenter injectJobListPresenter(JobListPresenter instance) {
    JobListPresenterInjector.injectStorageStatus(instance, (MapStateListener) storageStatusProvider.get());
    JobListPresenterInjector.injectDeviceProfile(instance, (DeviceProfile) deviceProfileProvider.get());
    JobListPresenterInjector.injectLocalSettings(instance, (LocalStorage) localStorageProvider.get());
    return instance;
  }

  /**
   * The fragment trio, then the device profile and LocalStorage.
   */
  private JobManagerFragment injectJobManagerFragment(JobManagerFragment instance) {
    BaseFragmentInjector.injectBus(instance, (EventBus) eventBusProvider.get());
    BaseFragmentInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    BaseFragmentInjector.injectApp(instance, (DragonApplication) dragonApplicationProvider.get());
    JobManagerFragmentInjector.injectService(instance, (DeviceProfile) deviceProfileProvider.get());
    JobManagerFragmentInjector.injectLocalStorage(instance, (LocalStorage) localStorageProvider.get());
    return instance;
  }

  /**
   * The activity trio, then the device profile and LocalStorage.
   */
  private JobsDetailActivity injectJobsDetailActivity(JobsDetailActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    JobsDetailActivityInjector.injectService(instance, (DeviceProfile) deviceProfileProvider.get());
    JobsDetailActivityInjector.injectLocalStorage(instance, (LocalStorage) localStorageProvider.get());
    return instance;
  }

  private LocationCaptureActivity injectLocationCaptureActivity(
      LocationCaptureActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    LocationCaptureActivityInjector.injectLocation(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * Preferences and device profile only; no storage or bus.
   */
  private LocationPresenter injectLocationPresenter(LocationPresenter instance) {
    LocationInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    LocationInjector.injectSettings(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * The activity trio plus the device profile.
   */
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    LoginActivityInjector.injectService(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * After the trio, gets four fields. The DatabaseHelper is the cached instance from the same
   * provider whose value the database-access factory receives.
   */
  private MainFragmentActivity injectMainFragmentActivity(MainFragmentActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    MainFragmentActivityInjector.injectLocation(instance, (DeviceProfile) deviceProfileProvider.get());
    MainFragmentActivityInjector.injectLocalStorage(instance, (LocalStorage) localStorageProvider.get());
    MainFragmentActivityInjector.injectSettingsStore(instance, (MapStateListener) storageStatusProvider.get());
    MainFragmentActivityInjector.injectSensors(instance, (DatabaseHelper) databaseHelperProvider.get());
    return instance;
  }

  /**
   * The base set of three calls that every activity helper in this class repeats first.
   */
  private NetworkActivity injectNetworkActivity(NetworkActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    return instance;
  }

  /**
   * The event bus, preferences, primary serial port and device profile, all from cached providers.
   */
  private SensorService injectSensorService(SensorService instance) {
    SensorServiceInjector.injectEventBus(instance, (EventBus) eventBusProvider.get());
    SensorServiceInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    SensorServiceInjector.injectSerialPort(instance, (TigerSerialPort) serialPortProvider.get());
    SensorServiceInjector.injectLocation(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * Both fields come from the secondary chain: the secondary port, and the command sender whose
   * factory received that port's provider.
   */
  private SerialDevice injectSerialPortClient(SerialDevice instance) {
    SerialMembersInjector.setSerialPort(instance, (TigerSerialPort) secondarySerialPortProvider.get());
    SerialMembersInjector.setPortHelper(instance, (CommandSender) commandSenderProvider.get());
    return instance;
  }

  /**
   * The activity trio plus shared preferences.
   */
  private SpanHeightActivity injectSpanHeightActivity(SpanHeightActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    SpanHeightActivityInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * After the trio, gets the cached DatabaseHelper and LocalStorage.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    SplashActivityInjector.injectService(instance, (DatabaseHelper) databaseHelperProvider.get());
    SplashActivityInjector.injectLocalStorage(instance, (LocalStorage) localStorageProvider.get());
    return instance;
  }

  /**
   * The settings fragment skips the BaseFragment calls and gets only LocalStorage and the device
   * profile.
   */
  private SettingsFragment injectStorageProfileInjectable(SettingsFragment instance) {
    SettingsFragmentInjector.injectUserStorage(instance, (LocalStorage) localStorageProvider.get());
    SettingsFragmentInjector.injectProductSettings(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * The activity trio plus the device profile.
   */
  private TrueSizeCaptureActivity injectTrueSizeCaptureActivity(TrueSizeCaptureActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    TrueSizeCaptureActivityInjector.injectService(instance, (DeviceProfile) deviceProfileProvider.get());
    return instance;
  }

  /**
   * The activity trio plus shared preferences.
   */
  private TrueSizeReviewActivity injectTrueSizeReviewActivity(TrueSizeReviewActivity instance) {
    NetworkActivityInjector.injectUserSession(instance, (EventBus) eventBusProvider.get());
    NetworkActivityInjector.injectConnectivityManager(instance, AppModule_ProvideConnectivityManagerFactory.provideConnectivityManager(module));
    NetworkActivityInjector.injectDataStore(instance, (FeatureHelper) featureHelperProvider.get());
    TrueSizeReviewActivityInjector.injectPreferences(instance, (SharedPreferences) sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The only dependency is the shared event bus.
   */
  private UpdateFieldIntentService injectUpdateFieldIntentService(
      UpdateFieldIntentService instance) {
    UpdateFieldIntentServiceInjector.injectEventBus(instance, (EventBus) eventBusProvider.get());
    return instance;
  }

  /**
   * The device profile and event bus, both cached.
   */
  private UpdateGCAIntentService injectUpdateGCAIntentService(UpdateGCAIntentService instance) {
    GcaServiceAccessor.setGcaSettings(instance, (DeviceProfile) deviceProfileProvider.get());
    GcaServiceAccessor.setUpdatePresenter(instance, (EventBus) eventBusProvider.get());
    return instance;
  }

  /**
   * Uncached: each call runs the module method with the cached device profile. Whether two calls
   * return the same GpioLines depends on the module.
   */
  private GpioLines provideGpioLines() {
    return AppModule_ProvideLocationSourceFactory.provideLocationSource(module, (DeviceProfile) deviceProfileProvider.get());
  }

  /**
   * Holds the single required module until build.
   */
  public static final class Builder {
    private AppModule module;

    private Builder() {
    }

    public Builder applicationModule(AppModule module) {
      // Preconditions.checkNotNull throws NullPointerException here on a null module, so a null
      // never reaches the component.
      this.module = (AppModule) Preconditions.checkNotNull(module);
      return this;
    }

    public AppComponent build() {
      // Catches a build without applicationModule, which would otherwise give initialize a null
      // module.
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerDragonAppComponent(this);
    }
  }
}
