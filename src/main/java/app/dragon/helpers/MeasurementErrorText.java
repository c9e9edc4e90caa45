/*
 * Maps measurement failure statuses to string resource ids for display.
 */
package app.dragon.helpers;

import com.norvatra.dragon.R;

import app.measurement.MeasurementStatus;

public abstract class MeasurementErrorText {
    public static int getErrorStringResId(MeasurementStatus errorStatus) {
        // Any status not listed falls back to the generic camera error. A null status throws
        // NullPointerException at the switch.
        switch (errorStatus) {
            case MEASUREMENT_INVALID:
                return R.string.error_camera_colorpixel;
            case TARGET_TOO_FAR:
                return R.string.error_target_too_far;
            case TARGET_TOO_NEAR:
                return R.string.error_target_too_near;
            case NOT_IN_SIGNAL_WINDOW:
                return R.string.error_not_in_signal_window;
            case LASER_MODULE_POWER_INSUFFICIENT:
                return R.string.error_laser_module_power_insufficient;
            default:
                return R.string.error_camera;
        }
    }
}
