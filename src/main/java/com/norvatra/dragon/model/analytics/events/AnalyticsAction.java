package com.norvatra.dragon.model.analytics.events;

/**
 * A user action posted on the bus for analytics.
 */
public enum AnalyticsAction {
    CLICK_BUTTON_COLLECTION_SUMMARY
}
