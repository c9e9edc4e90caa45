/*
 * Failure response for a collection upload. It carries the collection uuid along with the
 * exception and duration, and logs a warning as soon as it is built, so each failed upload leaves
 * a log line.
 */
package com.norvatra.dragon.events.cloud;

import app.dragon.helpers.AppLogger;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

import app.listener.ExtendedListener;

public class SaveCollectionToCloudFailureEvent extends AnalyticFailureBusResponse<ExtendedListener> {
    private static final String TAG = SaveCollectionToCloudFailureEvent.class.getSimpleName();
    private String collectionUuid;

    public SaveCollectionToCloudFailureEvent(String collectionUuid, Exception exception, long duration) {
        super(exception, duration);
        this.collectionUuid = collectionUuid;
        // The exception must not be null, since its message is read here; a null message just
        // prints as null.
        AppLogger.warn(TAG, "Could not upload " + collectionUuid + " due to " + exception.getMessage());
    }

    public String getCollectionUuid() {
        return collectionUuid;
    }

    @Override
    public void post(EventBus eventBus) {
        eventBus.post(this);
    }
}
