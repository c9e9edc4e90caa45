/*
 * Static Dagger member-injection helpers for JobsDetailActivity: one stores a DeviceProfile in
 * userSettings, the other a LocalStorage in localSettings.
 */
package app.ui.misc;

import app.device.DeviceProfile;

import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.ui.JobsDetailActivity;

import dagger.MembersInjector;

public abstract class JobsDetailActivityInjector implements MembersInjector {
    public static void injectService(JobsDetailActivity instance, DeviceProfile o) {
        instance.userSettings = o;
    }

    public static void injectLocalStorage(JobsDetailActivity instance, LocalStorage o) {
        instance.localSettings = o;
    }
}
