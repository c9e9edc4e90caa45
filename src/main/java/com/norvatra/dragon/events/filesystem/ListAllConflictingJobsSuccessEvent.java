/*
 * Success response pairing the full list of incoming jobs with the names of those that already
 * exist locally, so a subscriber can act on both without keeping its own copy.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import app.asset.AssetResult;

import java.util.List;

public class ListAllConflictingJobsSuccessEvent extends AndroidAbstractSuccessBusResponse {

    private final List<String> conflictingJobNames;
    private List<AssetResult> jobs;

    public ListAllConflictingJobsSuccessEvent(List<AssetResult> jobs, List<String> conflictingJobNames) {
        this.jobs = jobs;
        this.conflictingJobNames = conflictingJobNames;
    }

    public List<String> getConflictingJobNames() {
        return conflictingJobNames;
    }

    public List<AssetResult> getJobs() {
        return jobs;
    }
}
