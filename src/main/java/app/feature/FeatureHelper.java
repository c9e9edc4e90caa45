package app.feature;

import android.content.Intent;

/**
 * What differs between the models' system settings.
 */
public interface FeatureHelper {
    /**
     * The settings screen where the user grants what the app was denied.
     */
    Intent getSettingsIntent();
}
