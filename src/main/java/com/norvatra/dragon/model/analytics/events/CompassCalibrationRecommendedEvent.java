/*
 * Reports that compass calibration was recommended. It carries the stability timeout as its single
 * parameter.
 */
package com.norvatra.dragon.model.analytics.events;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsEvent;

/**
 * Used to signal when a user is told to perform compass calibration.
 */
public class CompassCalibrationRecommendedEvent implements AnalyticsEvent {

    private final int timeout;

    public CompassCalibrationRecommendedEvent(int timeout){
        this.timeout = timeout;
    }

    @Override
    public String getAnalyticsEventName() {
        return "CompassCalibrationRecommended";
    }

    @Override
    public Map<String, Object> getAnalyticsParameters() {
        // Builds a new map on each call. The int timeout is autoboxed to Integer under the key
        // "CompassStabilityTimeout".
        Map<String,Object> map = new HashMap<>();
        map.put("CompassStabilityTimeout", timeout);
        return map;
    }

    @Override
    public String getEventCategory() {
        return "SensorWarning";
    }

    @Override
    public String getEventLabel() {
        return null;
    }
}
