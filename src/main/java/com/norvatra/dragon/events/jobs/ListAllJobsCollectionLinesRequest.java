/*
 * Bus request that gathers the capture lines of several jobs from local storage into one list. The
 * list goes into a success reply, or any exception into a failure reply.
 */
package com.norvatra.dragon.events.jobs;

import app.departments.JobCollectionLine;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import app.asset.AssetResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ListAllJobsCollectionLinesRequest extends AbstractBusRequest<List<JobCollectionLine>> {

    /**
     * The caller's list reference is kept as given and read only when the request runs.
     */
    private final List<AssetResult> jobs;

    public ListAllJobsCollectionLinesRequest(List<AssetResult> job) {
        this.jobs = job;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new ListAllJobsCollectionLinesFailureResponse(e);
    }


    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<JobCollectionLine> captures) {
        return new ListAllJobsCollectionLinesSuccessResponse(captures);
    }

    @Override
    protected List<JobCollectionLine> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // Lines are appended job by job, in the order of the given list. For jobs A then B, A's
        // lines come first, and an empty job list gives an empty result.
        List<JobCollectionLine> captures = new ArrayList<>();
        for (AssetResult job: jobs) {
            // Each job is looked up by its UUID.
            List<JobCollectionLine> fromOneJob = localStorage.listCaptures(job.getUuid());
            captures.addAll(fromOneJob);
        }
        return captures;
    }
}
