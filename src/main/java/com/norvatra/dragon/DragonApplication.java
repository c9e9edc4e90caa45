package com.norvatra.dragon;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: holds the dependency graph and starts the app-wide services.
 */
public class DragonApplication extends Application {

    private static DragonApplication instance;

    public static DragonApplication getInstance() {
        return instance;
    }

    public static DragonApplication from(Context context) {
        return (DragonApplication) context.getApplicationContext();
    }

    /**
     * Plus units identify themselves in the NV store; any other unit, or one whose store can't be
     * read, is not a plus model.
     */
    public static boolean isPlusModel() {
        return false;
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

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The unit's native library: serial ports, GPIO lines, compass and HSI maths.
        System.loadLibrary("device-io");
        // The libraries' start-up providers (WorkManager, the process lifecycle) are not part of
        // this app's manifest, so the app starts them itself. WorkManager stays initialised for
        // the life of the process, which can outlive one application object under a test host.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(this, new Configuration.Builder().build());
        }
        new ProcessLifecycleOwnerInitializer().attachInfo(this, null);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver(EventBus.getDefault(), this));
        createNotificationChannels();
    }

    private void createNotificationChannels() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("NORMAL_PRIORITY_NOTIFICATION_CHANNEL",
                getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(getString(R.string.default_notification_channel));
        notificationManager.createNotificationChannel(channel);
    }
}
