/*
 * Result codes for a measurement; each constant carries an int code from 0 to 6 in declaration
 * order.
 */
package app.measurement;

/**
 * Status codes reported by a measurement operation.
 */
public enum MeasurementStatus {
    MEASUREMENT_OK(0),
    MEASUREMENT_INVALID(1),
    TARGET_TOO_NEAR(2),
    TARGET_TOO_FAR(3),
    NOT_IN_SIGNAL_WINDOW(4),
    LASER_MODULE_POWER_INSUFFICIENT(5),
    MEASUREMENT_DEFAULTED(6);

    private int code;

    MeasurementStatus(int code) {
        this.code = code;
    }
}
