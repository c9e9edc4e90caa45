package navigation;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a system settings screen whose result comes back to the activity under the request code.
 */
public class SettingsNavigator {
    public static void openSettings(Activity activity, Intent settingsIntent, int requestCode) {
        // The result arrives in the activity's onActivityResult with this requestCode.
        activity.startActivityForResult(settingsIntent, requestCode);
    }
}
