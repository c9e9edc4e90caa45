/*
 * Base for bus success responses that are also analytics events: each instance starts with a
 * Duration parameter, subclasses add more through addAnalyticParameter, and category and label
 * default to Bus and Success.
 */
package com.norvatra.dragon.events;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsEvent;

public abstract class AnalyticSuccessBusResponse extends AndroidAbstractSuccessBusResponse implements AnalyticsEvent {
    /**
     * Returned as is by getAnalyticsParameters, so later puts show in that map.
     */
    private Map<String, Object> parameters = new HashMap<String, Object>();

    public AnalyticSuccessBusResponse(long duration) {
        addAnalyticParameter("Duration", duration);
    }

    protected void addAnalyticParameter(String key, Object value) {
        parameters.put(key, value);
    }

    @Override
    public String getEventCategory() {
        return "Bus";
    }

    @Override
    public String getEventLabel() {
        return "Success";
    }

    @Override
    public Map<String, Object> getAnalyticsParameters() {
        return parameters;
    }

    @Override
    public String getAnalyticsEventName() {
        // Passes the runtime subclass, not this base class, to the name builder.
        return AnalyticClassNameBuilder.getEventName(getClass());
    }
}
