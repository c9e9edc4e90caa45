/*
 * Static helpers write injected dependencies straight into the fragment's package-private fields,
 * which they can reach only by sharing its package.
 */
package settings;

import app.device.DeviceProfile;

import com.norvatra.dragon.model.localStorage.LocalStorage;

public abstract class SettingsFragmentInjector implements dagger.MembersInjector<SettingsFragment> {

    public static void injectUserStorage(SettingsFragment instance, LocalStorage userStorage) {
        instance.userStorage = userStorage;
    }

    public static void injectProductSettings(SettingsFragment instance, DeviceProfile productSettings) {
        instance.productSettings = productSettings;
    }
}
