/*
 * Static setters that assign JobListPresenter's three injected fields; being in the same package
 * lets them reach those package-private fields.
 */
package app.presenter;

import com.norvatra.dragon.model.localStorage.LocalStorage;

import dagger.MembersInjector;
import app.device.DeviceProfile;
import app.storage.MapStateListener;

/**
 * It is abstract and holds no state, so it is reached through its static methods.
 */
public abstract class JobListPresenterInjector implements MembersInjector {
  public static void injectLocalSettings(JobListPresenter instance, LocalStorage object) {
    instance.localSettings = object;
  }

  public static void injectDeviceProfile(JobListPresenter instance, DeviceProfile object) {
    instance.deviceProfile = object;
  }

  public static void injectStorageStatus(JobListPresenter instance, MapStateListener object) {
    instance.storageStatus = object;
  }
}
