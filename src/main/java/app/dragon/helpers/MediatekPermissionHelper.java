/*
 * Detects devices whose model string contains a fixed marker and whose system setting
 * "permission_control_state" is 1. For those devices, it opens the vendor's per-app permission
 * screen for this package.
 */
package app.dragon.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public abstract class MediatekPermissionHelper {
    public static boolean isPermissionControlEnabled(Context context) {
        return Build.MODEL.contains("Fieldmark") &&
                Settings.System.getInt(context.getContentResolver(), "permission_control_state", 0) == 1;
    }

    private static Intent buildPermissionIntent(Context context) {
        Intent intent = new Intent("com.mediatek.security.EACH_PERMISSION_CONTROL");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pkgName", context.getPackageName());
        return intent;
    }

    private static boolean hasPermissionActivity(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    public static void openPermissionControl(Context context) {
        // The intent is first checked for a matching activity, so startActivity is skipped when
        // none exists. A fresh intent is then built for the launch.
        if (hasPermissionActivity(context, buildPermissionIntent(context)))
            context.startActivity(buildPermissionIntent(context));
    }
}
