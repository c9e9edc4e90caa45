package app.dragon.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Watches, while a screen is started, whether the location access the device's services need is
 * granted.
 */
public class ServiceMonitor {
    private Activity activity;

    /**
     * Call this when the screen starts; until then isAvailable is false.
     */
    public void start(Activity activity) {
        this.activity = activity;
    }

    public boolean isAvailable() {
        // Checks the permission on every call, so a grant or revoke in settings shows at once.
        return activity != null && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void stop() {
        // Drops the activity so the monitor does not keep it after the screen stops; isAvailable
        // is then false.
        activity = null;
    }
}
