package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import records.JobCollection;

import java.util.List;

/**
 * Success reply with one job's collections.
 */
public class ListJobCollectionsSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private List<JobCollection> collections;

    public ListJobCollectionsSuccessResponse(List<JobCollection> collections) {
        this.collections = collections;
    }

    public List<JobCollection> getCollections() {
        return collections;
    }
}
