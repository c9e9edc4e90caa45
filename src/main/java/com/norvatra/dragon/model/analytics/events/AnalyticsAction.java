/*
 * Each constant is an analytics event with the category "UI", the label "Action" and no
 * parameters.
 */
package com.norvatra.dragon.model.analytics.events;

import analytics.AnalyticsEvent;

import java.util.Collections;
import java.util.Map;

/**
 * A user action posted on the bus for analytics.
 */
public enum AnalyticsAction implements AnalyticsEvent {
    CLICK_BUTTON_COLLECTION_SUMMARY;

    @Override
    public String getAnalyticsEventName() {
        // The reported name is the constant's own name, so renaming the constant renames the
        // event.
        return name();
    }

    @Override
    public Map<String, Object> getAnalyticsParameters() {
        return Collections.emptyMap();
    }

    @Override
    public String getEventCategory() {
        return "UI";
    }

    @Override
    public String getEventLabel() {
        return "Action";
    }
}
