/*
 * Provides static setters that place a device profile, local storage and storage listener into a
 * collection list presenter's package-visible fields. They must run before that presenter loads
 * collections, because line loading and the storage readout read those fields.
 */
package app.presenter;

import app.device.DeviceProfile;
import app.storage.MapStateListener;
import dagger.MembersInjector;

import com.norvatra.dragon.model.localStorage.LocalStorage;

/**
 * Only static methods are declared here, so no instance is needed to inject a presenter.
 */
public abstract class CollectionListInjector implements MembersInjector {

    public static void injectDeviceInfo(CollectionListPresenter instance, DeviceProfile deviceInfo) {
        instance.deviceInfo = deviceInfo;
    }

    public static void injectLocalStore(CollectionListPresenter instance, LocalStorage localStore) {
        instance.localStore = localStore;
    }

    public static void injectStorageChecker(CollectionListPresenter instance, MapStateListener storageChecker) {
        instance.storageChecker = storageChecker;
    }
}
