package com.norvatra.dragon;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.services.AsyncDbBackupService;

import org.greenrobot.eventbus.EventBus;

import app.device.OrcaDeviceProfile;
import app.dragon.helpers.RemoteLogger;
import app.ui.binding.DataClickHandler;
import data.Repository;
import prefs.AppInfo;

/**
 * The application: holds the dependency graph and starts the app-wide services.
 */
public class DragonApplication extends Application {

    /**
     * Set at the start of onCreate, and null before the application object has been created.
     */
    private static DragonApplication instance;

    private AppComponent appComponent;
    private AppInfo appInfo;
    private LocalStorage localStorage;
    private Repository analytics;
    private EventBus eventBus;

    public static DragonApplication getInstance() {
        return instance;
    }

    /**
     * Throws ClassCastException when the application context is not a DragonApplication.
     */
    public static DragonApplication from(Context context) {
        return (DragonApplication) context.getApplicationContext();
    }

    public static AppComponent getComponent(Context context) {
        return from(context).getAppComponent();
    }

    /**
     * Same as getComponent(Context); both return the component built in onCreate.
     */
    public static AppComponent getAppComponent(Context context) {
        return from(context).getAppComponent();
    }

    /**
     * Plus units identify themselves in the NV store; any other unit, or one whose store can't be
     * read, is not a plus model.
     */
    public static boolean isPlusModel() {
        return OrcaDeviceProfile.getUnitVersion().equals("IKE+");
    }

    /**
     * Plus units carry the Septentrio receiver, the others the u-blox one.
     */
    public static boolean hasSeptentrioGps() {
        return isPlusModel();
    }

    public static boolean hasUbloxGps() {
        return !isPlusModel();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Read through the component on every call, unlike getSession, which returns whatever was last
     * passed to setLocalStorage.
     */
    public LocalStorage getLocalStorage() {
        return appComponent.getLocalStorage();
    }

    public RemoteStorage getRemoteStorage() {
        return appComponent.getRemoteStorage();
    }

    public LocalStorage getSession() {
        return localStorage;
    }

    public void inject(DataClickHandler handler) {
        appComponent.inject(handler);
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setLocalStorage(LocalStorage localStorage) {
        this.localStorage = localStorage;
    }

    public void setAnalytics(Repository analytics) {
        this.analytics = analytics;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code run by the steps below can already reach
        // getInstance().
        instance = this;
        // The unit's native library: serial ports, GPIO lines, compass and HSI maths.
        System.loadLibrary("device-io");
        // Debug logging follows the installed app's debuggable flag.
        RemoteLogger.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, getCacheDir());
        // The libraries' start-up providers (WorkManager, the process lifecycle) are not part of
        // this app's manifest, so the app starts them itself. WorkManager stays initialised for
        // the life of the process, which can outlive one application object under a test host.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(this, new Configuration.Builder().build());
        }
        new ProcessLifecycleOwnerInitializer().attachInfo(this, null);
        // The component is kept before injecting: DeviceInfoRepository asks for it while it is
        // built during this injection.
        appComponent = AppComponent.Factory.create(this);
        // Building the request runner (data.Repository, injected as analytics) registers it on the
        // bus, so the screens' requests are answered from here on.
        appComponent.inject(this);
        // eventBus is set only through setEventBus, which inject(this) fills, so this line has to
        // come after that call.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver(eventBus, this));
        AsyncDbBackupService.scheduleBackup(this);
        createNotificationChannels();
    }

    /**
     * Runs on every start. The platform keeps one channel per id, so a repeat call only updates
     * the name and description.
     */
    private void createNotificationChannels() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Changing this id creates a second channel; the old one stays on the device until it is
        // deleted.
        NotificationChannel channel = new NotificationChannel("NORMAL_PRIORITY_NOTIFICATION_CHANNEL",
                getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(getString(R.string.default_notification_channel));
        notificationManager.createNotificationChannel(channel);
    }
}
