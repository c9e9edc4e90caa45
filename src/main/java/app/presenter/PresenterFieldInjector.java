/*
 * Dagger members-injection helpers that each assign one dependency straight into a package-private
 * field of CollectionFormPresenter: the device profile into appSettings, the local storage into
 * localStorage and the shared preferences into preferences.
 */
package app.presenter;

import android.content.SharedPreferences;

import com.norvatra.dragon.model.localStorage.LocalStorage;

import app.device.DeviceProfile;
import dagger.MembersInjector;

public abstract class PresenterFieldInjector implements MembersInjector {
    public static void injectDeviceProfile(CollectionFormPresenter presenter, DeviceProfile deviceProfile) {
        presenter.appSettings = deviceProfile;
    }

    public static void injectLocalStorage(CollectionFormPresenter presenter, LocalStorage localStorage) {
        presenter.localStorage = localStorage;
    }

    public static void injectPreferences(CollectionFormPresenter presenter, SharedPreferences preferences) {
        presenter.preferences = preferences;
    }
}
