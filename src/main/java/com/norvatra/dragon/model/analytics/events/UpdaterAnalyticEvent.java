/*
 * Reports updater outcomes under the fixed category "Updater". The caller's eventType string is
 * used as the event name. Two running counters are attached as parameters.
 */
package com.norvatra.dragon.model.analytics.events;

/**
 * Updates information for which we want to track.
 */
public class UpdaterAnalyticEvent extends AnalyticEvent {
    /**
     * Twelve states: three updater groups (GCA, field and other), each with four outcomes
     * (success, failure, dismissed, launched).
     */
    public static enum State {
        GCA_SUCCESS,
        GCA_FAILURE,
        GCA_DISMISSED,
        GCA_LAUNCHED,
        FIELD_SUCCESS,
        FIELD_FAILURE,
        FIELD_DISMISSED,
        FIELD_LAUNCHED,
        OTHER_SUCCESS,
        OTHER_FAILURE,
        OTHER_DISMISSED,
        OTHER_LAUNCHED
    }

    /**
     * Text values meant for the eventType argument. They mirror the State names group by group,
     * though no State is mapped to them here.
     */
    public static final String CATEGORY_GCA_SUCCESS = "GCAUpdaterSuccessful";
    public static final String CATEGORY_GCA_FAILURE = "GCAUpdaterFailure";
    public static final String CATEGORY_GCA_DISMISSED = "GCAUpdaterDismissed";
    public static final String CATEGORY_GCA_LAUNCHED = "GCAUpdaterLaunched";

    public static final String CATEGORY_FIELD_SUCCESS = "FieldUpdaterSuccessful";
    public static final String CATEGORY_FIELD_FAILURE = "FieldUpdaterFailure";
    public static final String CATEGORY_FIELD_DISMISSED = "FieldUpdaterDismissed";
    public static final String CATEGORY_FIELD_LAUNCHED = "FieldUpdaterLaunched";

    public static final String CATEGORY_OTHER_SUCCESS = "OtherUpdaterSuccessful";
    public static final String CATEGORY_OTHER_FAILURE = "OtherUpdaterFailure";
    public static final String CATEGORY_OTHER_DISMISSED = "OtherUpdaterDismissed";
    public static final String CATEGORY_OTHER_LAUNCHED = "OtherUpdaterLaunched";

    /**
     * The counters are boxed to Integer. The label is always null, and the category stays
     * "Updater" whatever eventType is passed.
     */
    public UpdaterAnalyticEvent(String eventType, int totalTimesDismissed, int totalTimesLaunched) {
        super("Updater", eventType, null);
        addParameter("TotalTimesDismissed", totalTimesDismissed);
        addParameter("TotalTimesLaunched", totalTimesLaunched);
    }
}
