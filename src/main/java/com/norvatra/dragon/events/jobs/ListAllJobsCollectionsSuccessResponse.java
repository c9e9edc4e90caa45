package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import app.asset.AssetListItem;

import java.util.List;

/**
 * Success reply with the collections and the data version taken when the request was built.
 */
public class ListAllJobsCollectionsSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private final List<AssetListItem> collections;
    private final long dataVersion;

    public ListAllJobsCollectionsSuccessResponse(List<AssetListItem> collections, long dataVersion) {
        this.collections = collections;
        this.dataVersion = dataVersion;
    }

    public List<AssetListItem> getCollections() {
        return collections;
    }

    public long getDataVersion() {
        return dataVersion;
    }
}
