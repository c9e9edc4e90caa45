/*
 * A failure response that also serves as an analytics event. Its name is the class name with
 * suffixes stripped, its category is "Bus", its label is "Failure", and its parameters are
 * gathered in a map.
 */
package com.norvatra.dragon.events;

import java.util.HashMap;
import java.util.Map;

import app.presenter.CommonView;

import analytics.AnalyticsEvent;

public abstract class AnalyticFailureBusResponse<T extends CommonView> extends AbstractFailureBusResponse<T> implements AnalyticsEvent {

    private Map<String, Object> parameters = new HashMap<>();

    public AnalyticFailureBusResponse(final Exception exception, final long duration) {
        super(exception);
        // ErrorMessage is recorded only for a non-null exception, while Duration is always added.
        // Subclasses may add more keys, and a repeated key overwrites the earlier value.
        if (exception != null) {
            addAnalyticParameter("ErrorMessage", exception.getLocalizedMessage());
        }
        addAnalyticParameter("Duration", duration);
    }

    protected void addAnalyticParameter(final String key, final Object value) {
        parameters.put(key, value);
    }

    @Override
    public String getAnalyticsEventName() {
        return AnalyticClassNameBuilder.getEventName(getClass());
    }

    @Override
    public Map<String, Object> getAnalyticsParameters() {
        return parameters;
    }

    @Override
    public String getEventCategory() {
        return "Bus";
    }

    @Override
    public String getEventLabel() {
        return "Failure";
    }
}
