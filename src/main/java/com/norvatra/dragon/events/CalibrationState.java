/*
 * Six outcome values, carried by CalibrationStatusEvent as its calibration status.
 */
package com.norvatra.dragon.events;

public enum CalibrationState {
    INTERNAL_SOLVER_ERROR,
    NOT_INTIALIZED,
    NOT_ENOUGH_COVERAGE,
    INCONSISTENT_DATA,
    FAILED_TO_WRITE_TO_IMU,
    PASS,
}
