/*
 * Success response of ListAllJobsEvent carrying the collections currently in local storage, as the
 * same list the storage call returned.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import app.asset.AssetResult;

import java.util.List;

public class JobsAvailableEvent extends AndroidAbstractSuccessBusResponse {
    private final List<AssetResult> descriptors;

    public JobsAvailableEvent(List<AssetResult> descriptors) {
        this.descriptors = descriptors;
    }

    public List<AssetResult> getDescriptors() {
        return descriptors;
    }
}
