package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import app.asset.AssetListItem;
import app.asset.AssetResult;

import java.util.List;

/**
 * Success reply with the collections, the data version taken when the request was built and the
 * jobs that were asked for.
 */
public class ListAllJobsCollectionsSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private final List<AssetListItem> collections;
    private final long dataVersion;
    private final List<AssetResult> jobs;

    public ListAllJobsCollectionsSuccessResponse(List<AssetListItem> collections, long dataVersion, List<AssetResult> jobs) {
        this.collections = collections;
        this.dataVersion = dataVersion;
        this.jobs = jobs;
    }

    public List<AssetListItem> getCollections() {
        return collections;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public List<AssetResult> getJobs() {
        return jobs;
    }
}
