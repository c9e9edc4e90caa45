/*
 * Reports calibration quality as one event whose parameter keys are prefixed with the calibration
 * state. A fresh map is built from the residual statistics on each call, so the values reflect the
 * stats object at that moment.
 */
package com.norvatra.dragon.model.analytics.events;

import com.norvatra.dragon.events.CalibrationState;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsEvent;
import app.measurement.ResidualErrorStats;

/**
 * Analytics Event for logging parameters of Calibration.
 */
public class CalibrationAnalyticsEvent implements AnalyticsEvent {

    private ResidualErrorStats errorParams;

    /**
     * Its toString() text becomes the prefix of every parameter key.
     */
    private final CalibrationState result;

    public CalibrationAnalyticsEvent(
            CalibrationState calibrationState,
            ResidualErrorStats residualStats
    ) {
        result = calibrationState;
        errorParams = residualStats;
    }

    @Override
    public String getAnalyticsEventName() {
        return "CalibrationResults";
    }

    @Override
    public Map<String, Object> getAnalyticsParameters() {
        HashMap<String, Object> params = new HashMap<>();
        // For a state whose toString() is "S", this key reads "S-AlignmentCoverage". A null state
        // or null stats object throws NullPointerException here.
        params.put(result.toString() + "-AlignmentCoverage", errorParams.getAlignmentCoverage());
        params.put(result.toString() + "-EllipsoidCoverage", errorParams.getEllipsoidCoverage());
        params.put(result.toString() + "-ResidualErrorMax", errorParams.getResidualErrorMax());
        params.put(result.toString() + "-ResidualErrorMean", errorParams.getResidualErrorMean());
        params.put(result.toString() + "-ResidualErrorStd", errorParams.getResidualErrorStd());
        // The three "ResidualVertical" keys are filled from the RMS, minimum and median getters.
        params.put(result.toString() + "-ResidualVerticalErrorMax", errorParams.getResidualErrorRms());
        params.put(result.toString() + "-ResidualVerticalErrorMean", errorParams.getResidualErrorMin());
        params.put(result.toString() + "-ResidualVerticalErrorStd", errorParams.getResidualErrorMedian());
        return params;
    }

    @Override
    public String getEventCategory() {
        return "Calibration";
    }

    @Override
    public String getEventLabel() {
        // No label is sent for this event.
        return null;
    }
}
