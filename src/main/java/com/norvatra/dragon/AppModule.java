/*
 * Builds the application's shared objects from the one DragonApplication it holds: system
 * services, preference and database stores, network settings, the local and remote storage layers
 * with the Repository over them, and the device profile. The profile comes from createHardware,
 * which maps Build.MODEL to a Tiger or Orca profile. The serial ports, location source, GPIO
 * lines, feature helper and AppInfo are then obtained by passing that profile back in. Most
 * methods take their collaborators as arguments, so the caller sets the construction order, for
 * example database helper before database and both storages before Repository. Besides the
 * application and a log tag, the module keeps no state.
 */
package com.norvatra.dragon;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;

import app.device.DeviceModel;
import app.device.DeviceProfile;
import app.device.TigerDeviceProfile;
import app.device.OrcaDeviceProfile;
import app.dragon.helpers.AppLogger;
import app.dragon.helpers.FileUtils;
import org.greenrobot.eventbus.EventBus;
import com.norvatra.dragon.model.localStorage.DeviceInfoRepository;
import com.norvatra.dragon.model.localStorage.ImageFileStorage;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.localStorage.LocalStorageImpl;
import com.norvatra.dragon.model.localStorage.SQLiteDatabaseStorage;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.model.localStorage.UserPreferenceStore;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.model.remoteStorage.RetrofitRemoteStorage;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.uart.TigerSerialPort;
import sensor.protocol.CommandSender;
import app.location.LocationSource;
import app.feature.FeatureHelper;
import data.NetworkSettings;
import data.NetworkSettingsFactory;
import data.Repository;
import sqlite.CorruptionHandler;
import sqlite.DatabaseHelper;
import prefs.AppInfo;
import app.storage.MapStateListener;
import sensors.BootloaderPort;
import sensors.GpioLines;

public class AppModule {

    /**
     * Log tag used by checkBuildTarget. It is taken from DragonApplication's simple class name,
     * not from this class.
     */
    private String TAG = DragonApplication.class.getSimpleName();

    /**
     * Every context-dependent object here is built from this application or its
     * getApplicationContext(). It is set once, in the constructor.
     */
    private final DragonApplication application;

    public AppModule(DragonApplication application) {
        this.application = application;
    }

    /**
     * Compares the detected model's build target with the literal "tiger" and only logs a warning
     * on a mismatch, so a mismatch never stops createHardware. A null target would throw
     * NullPointerException at equals.
     */
    private void checkBuildTarget(DeviceModel detectedModel) {
        String buildTarget = detectedModel.getBuildTarget();
        if (!buildTarget.equals("tiger")) {
            // The warning records "tiger" under buildTarget and the model's own target under
            // expectedTarget, followed by the model and Build.MODEL, passed as alternating key and
            // value arguments.
            AppLogger.warn(TAG, "APK build target does not match device hardware",
                    "buildTarget", "tiger",
                    "expectedTarget", buildTarget,
                    "deviceModel", detectedModel,
                    "buildModel", Build.MODEL);
        }
    }

    public UpdaterPrefs createSettingsStorage() {
        return new UpdaterPrefs(application.getApplicationContext());
    }

    public UserPreferenceStore createUserStorage() {
        return new UserPreferenceStore(application.getApplicationContext());
    }

    /**
     * Package-private. getSystemService can return null when the service is absent, and the
     * generated factory rejects that null.
     */
    ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public DeviceInfoRepository createLocalStorage() {
        return new DeviceInfoRepository(application);
    }

    /**
     * The model, device ID, OS and app versions, username and current department ID are read once,
     * when the provider is built. A later change in either store reaches only providers built
     * afterwards.
     */
    public DeviceProvider createDeviceProvider(DeviceInfoRepository deviceInfo, UserPreferenceStore userPreferences) {
        return new DeviceProvider(deviceInfo.getModel(),
                deviceInfo.getDeviceId(),
                deviceInfo.getOsVersion(),
                deviceInfo.getAppVersion(),
                userPreferences.getUsername(),
                userPreferences.getCurrentDepartmentId());
    }

    public DragonApplication getApplication() {
        return application;
    }

    public Repository createRepository(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        return new Repository(eventBus, localStorage, remoteStorage);
    }

    /**
     * Returns the default bus instead of constructing one, so every caller gets the object that
     * EventBus.getDefault() hands out.
     */
    public EventBus createGlobalState() {
        return EventBus.getDefault();
    }

    /**
     * Returns the profile's GPIO lines. The profile decides which implementation backs them.
     */
    public GpioLines createLocationSource(DeviceProfile hardware) {
        return hardware.createGpioLines();
    }

    /**
     * Picks the GPS type from the application's two static flags and prefers "septentrio" when
     * both are true; if neither is true, the empty string is passed. Example: hasSeptentrioGps
     * false and hasUbloxGps true gives "ublox". The other four constructor arguments are always
     * null, 0.0, null and null.
     */
    public GpsProvider createGpsProvider() {
        String gpsType = "";
        if (DragonApplication.hasSeptentrioGps()) {
            gpsType = "septentrio";
        } else if (DragonApplication.hasUbloxGps()) {
            gpsType = "ublox";
        }
        return new GpsProvider(gpsType, null, 0.0d, null, null);
    }

    /**
     * Maps Build.MODEL to a hardware profile after the build-target check. IKE_4 gives
     * TigerDeviceProfile and ORCA gives OrcaDeviceProfile. Any other model falls through to null,
     * which AppModule_ProvideHardwareFactory turns into a NullPointerException. A null from
     * DeviceModel.fromName would make the switch itself throw.
     */
    public DeviceProfile createHardware() {
        DeviceModel detectedModel = DeviceModel.fromName(Build.MODEL);
        checkBuildTarget(detectedModel);

        switch (detectedModel) {
            case IKE_4:
                return new TigerDeviceProfile();
            case ORCA:
                // Orca devices also register the default notification channel
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = application.getString(R.string.app_name);
                    String channelDescription = application.getString(R.string.default_notification_channel);
                    // Low importance means posts on this channel make no sound.
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    NotificationChannel defaultNotificationChannel = new NotificationChannel("NORMAL_PRIORITY_NOTIFICATION_CHANNEL", name, importance);
                    defaultNotificationChannel.setDescription(channelDescription);
                    NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Runs on every call for an Orca device. Android treats a repeated create with
                    // the same ID as an update of name and description and leaves the importance
                    // the user has set.
                    notificationManager.createNotificationChannel(defaultNotificationChannel);
                }
                return new OrcaDeviceProfile();
        }

        return null;
    }

    public LocationSource createLocationProvider(DeviceProfile deviceProfile, LocationManager locationManager) {
        return deviceProfile.createLocationProvider(locationManager);
    }

    public AppInfo createSensorProvider(DeviceProfile deviceProfile) {
        return deviceProfile.getPreferences();
    }

    /**
     * This method does not choose the port; the caller's binding does.
     */
    public CommandSender createTigerProtocol(TigerSerialPort port) {
        return new CommandSender(port);
    }

    /**
     * The primary port comes from the profile's createLaserPort, which receives the event bus.
     */
    public TigerSerialPort createSerialPort(DeviceProfile deviceProfile, EventBus eventBus) {
        return deviceProfile.createLaserPort(eventBus);
    }

    /**
     * Returns the profile's bootloader port, built with the event bus.
     */
    public BootloaderPort createGpsReader(DeviceProfile deviceProfile, EventBus eventBus) {
        return deviceProfile.createBootloaderPort(eventBus);
    }

    /**
     * The backup port is the profile's IMU port, built with the same bus argument as the primary
     * one.
     */
    public TigerSerialPort createBackupSerialPort(DeviceProfile deviceProfile, EventBus eventBus) {
        return deviceProfile.createImuPort(eventBus);
    }

    /**
     * Combines the five stores into one LocalStorage. The arguments pass through in the same
     * order.
     */
    public LocalStorage createStorageRepository(SQLiteDatabaseStorage sqlite,
                                                ImageFileStorage imageFileStorage,
                                                UserPreferenceStore userPreferences,
                                                DeviceInfoRepository deviceInfo,
                                                UpdaterPrefs updaterPrefs) {
        return new LocalStorageImpl(sqlite, imageFileStorage, userPreferences, deviceInfo, updaterPrefs);
    }

    LocationManager getLocationManager() {
        return (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }

    public MapStateListener createFileStore() {
        return new MapStateListener(application.getApplicationContext());
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public FeatureHelper createAnalytics(DeviceProfile deviceProfile) {
        return deviceProfile.createFeatureHelper();
    }

    /**
     * The constructor takes deviceInfo before userStorage, the reverse of this method's parameter
     * order.
     */
    public RemoteStorage createRemoteStorage(UserPreferenceStore userStorage, DeviceInfoRepository deviceInfo, ConnectivityManager connectivityManager, NetworkSettings networkSettings) {
        return new RetrofitRemoteStorage(deviceInfo, userStorage, connectivityManager, networkSettings);
    }

    public ImageFileStorage createLocalPreferences() {
        return new ImageFileStorage(application);
    }

    /**
     * Builds a new helper on each call, using the absolute path of the folder FileUtils returns
     * and a fresh CorruptionHandler as its callback.
     */
    public DatabaseHelper createDatabaseHelper() {
        String databasePath = FileUtils.getDatabaseFolder(application.getApplicationContext()).getAbsolutePath();
        CorruptionHandler databaseCallback = new CorruptionHandler();
        return new DatabaseHelper(application, databasePath, databaseCallback);
    }

    public SQLiteDatabaseStorage createDatabase(DatabaseHelper databaseHelper) {
        // The storage wraps the handle that getWritableDatabase returns at the moment of this
        // call, so the helper must be usable by then. Each call fetches a handle again.
        return new SQLiteDatabaseStorage(databaseHelper.getWritableDatabase());
    }

    public NetworkSettings createNetworkSettings() {
        // The settings come from the NetworkSettingsFactory singleton, given the application.
        return NetworkSettingsFactory.INSTANCE.create(application);
    }

    /**
     * Returns the application's default preferences, looked up again on each call.
     */
    public SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }
}
