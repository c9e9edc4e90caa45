/*
 * Reads the version of this app or of another package from the package manager. A missing package
 * becomes a logged error and a fallback value rather than an exception.
 */
package app.dragon.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvatra.dragon.R;

public abstract class AppVersion {
    private static final String TAG = AppVersion.class.getSimpleName();

    /**
     * Returns 0 when packageName is not installed, so a 0 result cannot be told apart from a
     * failed lookup.
     */
    public static int getVersionCodeForPackage(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(TAG, "Error getting packageInfo to show version code", e);

        }
        return versionCode;
    }

    public static String getVersionLabel(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The menu_title_version resource is formatted with the version name and then the
            // version code as its two arguments. If the lookup fails, the label stays the empty
            // string.
            versionName = context.getString(R.string.menu_title_version, pInfo.versionName, pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(TAG, "Error getting packageInfo to show version name and code", e);
        }
        return versionName;
    }

    /**
     * Same lookup as getVersionCodeForPackage, fixed to this app's own package, with 0 as the
     * fallback.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(TAG, "Error getting packageInfo to show version code", e);

        }
        return versionCode;
    }
}
