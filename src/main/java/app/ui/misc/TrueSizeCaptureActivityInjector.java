/*
 * Static Dagger member-injection helper that stores a DeviceProfile in the deviceProfile field of
 * TrueSizeCaptureActivity.
 */
package app.ui.misc;

import app.device.DeviceProfile;

import com.norvatra.dragon.ui.TrueSizeCaptureActivity;

import dagger.MembersInjector;

public abstract class TrueSizeCaptureActivityInjector implements MembersInjector {
    public static void injectService(TrueSizeCaptureActivity instance, DeviceProfile o) {
        instance.deviceProfile = o;
    }
}
