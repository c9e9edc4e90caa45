/*
 * Holds a calibration results string and the calibration's UUID string. Both are set only by the
 * constructor and are read back through getters.
 */
package com.norvatra.dragon.events.compassLog;

public class CalibrationResultParametersEvent {
    private String calibrationResults;
    private String calibrationUUID;

    public CalibrationResultParametersEvent(String calibrationResults, String calibrationUUID) {
        this.calibrationResults = calibrationResults;
        this.calibrationUUID = calibrationUUID;
    }

    public String getCalibrationResults() {
        return calibrationResults;
    }

    public String getCalibrationUUID(){return calibrationUUID;}
}
