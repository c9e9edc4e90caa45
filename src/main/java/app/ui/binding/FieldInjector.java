package app.ui.binding;

import app.device.DeviceProfile;

import app.di.Injector;

public abstract class FieldInjector implements Injector {
    /**
     * This injection hook writes straight to the public field of DataClickHandler.
     */
    public static void injectDateSource(DataClickHandler target, DeviceProfile dateSource) {
        target.dateSource = dateSource;
    }
}
