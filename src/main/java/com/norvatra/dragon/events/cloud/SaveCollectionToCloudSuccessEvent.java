/*
 * Success response for a collection upload, carrying the collection uuid and how many captures
 * were left out. SaveCollectionToCloudEvent passes the count of corrupt captures that had no
 * server copy.
 */
package com.norvatra.dragon.events.cloud;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;

public class SaveCollectionToCloudSuccessEvent extends AnalyticSuccessBusResponse {
    private String collectionUuid;
    private final int excludedCaptureCount;

    /**
     * Callers with no exclusion count get zero here.
     */
    public SaveCollectionToCloudSuccessEvent(String collectionUuid, long duration) {
        this(collectionUuid, duration, 0);
    }

    public SaveCollectionToCloudSuccessEvent(String collectionUuid, long duration, int excludedCaptureCount) {
        super(duration);
        this.collectionUuid = collectionUuid;
        this.excludedCaptureCount = excludedCaptureCount;
    }

    public String getCollectionUuid() {
        return collectionUuid;
    }

    public int getExcludedCaptureCount() {
        return excludedCaptureCount;
    }

    @Override
    public void post(EventBus eventBus) {
        eventBus.post(this);
    }
}
