/*
 * Signals a failed camera open with a fixed name and category. It carries one constant parameter.
 */
package com.norvatra.dragon.model.analytics.events;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsEvent;

/**
 * Analytics event used to signal a failure to open a camera on a device
 */
public class CameraOpenFailAnalyticsEvent implements AnalyticsEvent {

    /**
     * Kept only as a field; getAnalyticsParameters does not include it.
     */
    private final String deviceId;

    public CameraOpenFailAnalyticsEvent(String deviceId){
        this.deviceId = deviceId;
    }

    @Override
    public String getAnalyticsEventName() {
        return "CameraOpen";
    }

    @Override
    public Map<String, Object> getAnalyticsParameters() {
        // Builds a new map on each call; "failed" is boxed as the Integer 1.
        HashMap<String,Object> map = new HashMap<>();
        map.put("failed", 1);
        return map;
    }

    @Override
    public String getEventCategory() {
        return "Camera";
    }

    @Override
    public String getEventLabel() {
        return null;
    }
}
