/*
 * A FeatureHelper whose settings intent opens the top-level system settings screen.
 */
package app.feature;

import android.content.Intent;
import android.provider.Settings;

public class FeatureHelperTiger implements FeatureHelper {
    @Override
    public Intent getSettingsIntent() {
        return new Intent(Settings.ACTION_SETTINGS);
    }
}
