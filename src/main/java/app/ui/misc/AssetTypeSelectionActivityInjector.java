/*
 * Static Dagger member-injection helper that stores the given DeviceProfile in the productInfo
 * field of an AssetTypeSelectionActivity.
 */
package app.ui.misc;

import app.device.DeviceProfile;

import com.norvatra.dragon.ui.AssetTypeSelectionActivity;

import dagger.MembersInjector;

public abstract class AssetTypeSelectionActivityInjector implements MembersInjector {
    public static void injectService(AssetTypeSelectionActivity instance, DeviceProfile o) {
        instance.productInfo = o;
    }
}
