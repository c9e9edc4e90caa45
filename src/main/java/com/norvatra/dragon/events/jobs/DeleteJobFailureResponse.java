/*
 * Failure reply for job deletion, carrying the jobs that were asked for, the set recorded as
 * deleted when the failure happened, and the exception.
 */
package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

import app.asset.AssetResult;

import java.util.List;
import java.util.Set;

public class DeleteJobFailureResponse extends AbstractFailureBusResponse {

    private Set<AssetResult> jobsDeleted;
    private List<AssetResult> jobsToDelete;

    public DeleteJobFailureResponse(List<AssetResult> jobsToDelete, Set<AssetResult> deleted, Exception exception) {
        super(exception);

        this.jobsToDelete = jobsToDelete;
        this.jobsDeleted = deleted;
    }

    /**
     * Counts the requested jobs, not the deleted ones; getJobsDeleted gives those.
     */
    public int getCount() {
        return jobsToDelete.size();
    }

    public Set<AssetResult> getJobsDeleted() {
        return jobsDeleted;
    }

    public List<AssetResult> getJobsToDelete() {
        return jobsToDelete;
    }
}
