package analytics;

import app.dragon.helpers.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records analytics events in the app log, under their category, with their label and parameters.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void track(AnalyticsEvent event) {
        // A flat list of alternating keys and values, with the label first, so each key sits
        // directly before its value in the log call.
        List<Object> keyValues = new ArrayList<>();
        keyValues.add("label");
        keyValues.add(event.getEventLabel());
        for (Map.Entry<String, Object> parameter : event.getAnalyticsParameters().entrySet()) {
            keyValues.add(parameter.getKey());
            keyValues.add(parameter.getValue());
        }
        AppLogger.info(event.getEventCategory(), event.getAnalyticsEventName(), keyValues.toArray());
    }
}
