/*
 * Reports a show or click on a collection map card, tagging it with the collection's id.
 */
package com.norvatra.dragon.model.analytics.events;

/**
 * Application collection map analytics
 */
public class CollectionMapAnalyticEvent extends AnalyticEvent {

    public static final String ACTION_SHOW = "Show";
    public static final String ACTION_CLICK = "Click";

    /**
     * The action text becomes the event name, for example ACTION_SHOW gives the name "Show". The
     * label is always null.
     */
    public CollectionMapAnalyticEvent(String actionDescription, String collectionUuid) {
        super("CollectionMapCard", actionDescription, null);
        addParameter("CollectionUuid", collectionUuid);
    }
}
