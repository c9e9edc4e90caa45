/*
 * Lifecycle-bound contract for location settings: a title, accuracy with continuous settings,
 * altitude, a status id, and hiding the settings.
 */
package app.presenter;

import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;

public interface LocationSettingsView extends LifecycleCallbacks {
    String getTitle();

    void showSettings(double accuracy, ContinuousSettings settings);

    void setAltitude(double altitude);

    void showStatus(int status);

    void hideSettings();
}
