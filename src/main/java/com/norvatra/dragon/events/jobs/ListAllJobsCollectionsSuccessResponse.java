package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import records.JobCollection;

import java.util.List;

/**
 * Success reply with the collections and the data version taken when the request was built.
 */
public class ListAllJobsCollectionsSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private final List<JobCollection> collections;
    private final long dataVersion;

    public ListAllJobsCollectionsSuccessResponse(List<JobCollection> collections, long dataVersion) {
        this.collections = collections;
        this.dataVersion = dataVersion;
    }

    public List<JobCollection> getCollections() {
        return collections;
    }

    public long getDataVersion() {
        return dataVersion;
    }
}
