package prefs;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;

/**
 * What the app says about itself and the unit it runs on; each model has its own store.
 */
public abstract class AppInfo {
    public final String appVersion;

    protected AppInfo() {
        String version = "";
        try {
            Application app = ActivityThread.currentApplication();
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // left empty
        }
        // This is an empty string, not null, when the package lookup throws.
        appVersion = version;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The unit's serial number as the system reports it.
     */
    public static String readSerialNumber() {
        // Build.UNKNOWN is returned when the property is unset or empty.
        return SystemProperties.get("ro.serialno", Build.UNKNOWN);
    }
}
