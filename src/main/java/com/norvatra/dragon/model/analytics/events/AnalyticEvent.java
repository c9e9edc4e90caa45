/*
 * Provides a general analytics event whose category, name and label are fixed at construction.
 * Parameters accumulate in a mutable map through chained addParameter calls. Subclasses fill that
 * map in their constructors.
 */
package com.norvatra.dragon.model.analytics.events;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsEvent;

public class AnalyticEvent implements AnalyticsEvent {

    private final String category;
    /**
     * Created empty in the constructor and never replaced; only its contents change.
     */
    private final Map<String, Object> parameters;
    private final String eventName;
    private final String label;

    public AnalyticEvent(String category, String eventName, String label) {
        this.category = category;
        this.eventName = eventName;
        this.label = label;
        this.parameters = new HashMap<>();
    }

    public static AnalyticEvent create(String category, String eventName, String label) {
        return new AnalyticEvent(category, eventName, label);
    }

    /**
     * Returns this so several parameters can be added in one expression. Putting an existing key
     * again replaces the earlier value, because the store is a HashMap.
     */
    public AnalyticEvent addParameter(String key, Object value) {
        parameters.put(key, value);
        return this;
    }

    @Override
    public String getAnalyticsEventName() {
        return eventName;
    }

    /**
     * Hands out the live map, so the caller sees later additions, and changes the caller makes
     * reach this event.
     */
    @Override
    public Map<String, Object> getAnalyticsParameters() {
        return parameters;
    }

    @Override
    public String getEventCategory() {
        return category;
    }

    @Override
    public String getEventLabel() {
        return label;
    }
}
