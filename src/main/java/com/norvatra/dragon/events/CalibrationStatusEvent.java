/*
 * Immutable carrier of a calibration result: a summary text, a state text and a CalibrationState
 * value, all fixed in the constructor.
 */
package com.norvatra.dragon.events;

public class CalibrationStatusEvent {
    private final String calibrationState;
    /**
     * Holds the CalibrationState value that getcalibrationStatus returns.
     */
    private final CalibrationState pass;
    private final String resultSummary;

    /**
     * Arguments come summary first, then state text; swapping the two strings still compiles.
     */
    public CalibrationStatusEvent(String resultSummary, String calibrationState, CalibrationState pass) {
        this.resultSummary = resultSummary;
        this.calibrationState = calibrationState;
        this.pass = pass;
    }

    public String getCalibrationStateText() {
        return calibrationState;
    }

    public String getResultSummary() {
        return resultSummary;
    }

    public CalibrationState getcalibrationStatus() {
        return pass;
    }
}
