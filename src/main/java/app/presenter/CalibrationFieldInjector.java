/*
 * Dagger members-injection helper that assigns a DeviceProfile straight into
 * CalibrationPresenter's package-private calibrationSession field.
 */
package app.presenter;

import app.device.DeviceProfile;
import dagger.MembersInjector;

public abstract class CalibrationFieldInjector implements MembersInjector {
    public static void injectCalibrationSession(CalibrationPresenter calibrationPresenter, DeviceProfile deviceProfile) {
        calibrationPresenter.calibrationSession = deviceProfile;
    }
}
