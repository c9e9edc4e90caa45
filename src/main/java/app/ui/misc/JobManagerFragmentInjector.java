/*
 * Static Dagger member-injection helpers for JobManagerFragment: one stores a DeviceProfile in its
 * session field, the other a LocalStorage in its settings field.
 */
package app.ui.misc;

import app.device.DeviceProfile;

import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.ui.JobManagerFragment;

import dagger.MembersInjector;

public abstract class JobManagerFragmentInjector implements MembersInjector {
    public static void injectService(JobManagerFragment instance, DeviceProfile o) {
        instance.session = o;
    }

    public static void injectLocalStorage(JobManagerFragment instance, LocalStorage o) {
        instance.settings = o;
    }
}
