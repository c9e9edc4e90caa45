/*
 * Dagger members-injection helper that assigns a DeviceProfile to DataClickHandler's public
 * dateSource field.
 */
package app.ui.binding;

import app.device.DeviceProfile;

import dagger.MembersInjector;

public abstract class FieldInjector implements MembersInjector {
    public static void injectDateSource(DataClickHandler target, DeviceProfile dateSource) {
        target.dateSource = dateSource;
    }
}
