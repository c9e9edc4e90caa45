/*
 * Immutable event holding three values fixed in the constructor: a result summary string, a state
 * text string and a CalibrationState. Each getter returns its value unchanged, and nothing is
 * checked for null.
 */
package com.norvatra.dragon.events.sensors.imu;

import com.norvatra.dragon.events.CalibrationState;

public class ImuCalibrationFinalizedEvent {
    private final String resultSummary;
    private final String calibrationStateText;
    private final CalibrationState calibrationState;

    public ImuCalibrationFinalizedEvent(String resultSummary, String calibrationStateText, CalibrationState calibrationState) {
        this.resultSummary = resultSummary;
        this.calibrationStateText = calibrationStateText;
        this.calibrationState = calibrationState;
    }

    public CalibrationState getCalibrationState() {
        return calibrationState;
    }

    public String getCalibrationStateText() {
        return calibrationStateText;
    }

    public String getResultSummary() {
        return resultSummary;
    }
}
