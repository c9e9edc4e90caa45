/*
 * Static Dagger member-injection helper that stores a DeviceProfile in the updateManager field of
 * LoginActivity.
 */
package app.ui.misc;

import app.device.DeviceProfile;

import com.norvatra.dragon.ui.LoginActivity;

import dagger.MembersInjector;

public abstract class LoginActivityInjector implements MembersInjector {
    public static void injectService(LoginActivity instance, DeviceProfile o) {
        instance.updateManager = o;
    }
}
