package analytics;

import java.util.Map;

/**
 * Something worth recording as an analytics event: a name, a category, a label and parameters.
 */
public interface AnalyticsEvent {
    String getAnalyticsEventName();

    /**
     * Each entry is logged as its key followed by its value, after the label.
     */
    Map<String, Object> getAnalyticsParameters();

    String getEventCategory();

    String getEventLabel();
}
