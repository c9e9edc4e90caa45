/*
 * Static injection helpers that write a device profile and shared preferences into
 * LocationPresenter's package-private fields, one field per method.
 */
package app.presenter;

import android.content.SharedPreferences;

import app.device.DeviceProfile;

public abstract class LocationInjector implements dagger.MembersInjector {
    public static void injectSettings(LocationPresenter instance, DeviceProfile settings) {
        instance.featureSettings = settings;
    }

    public static void injectPreferences(LocationPresenter instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }

}
