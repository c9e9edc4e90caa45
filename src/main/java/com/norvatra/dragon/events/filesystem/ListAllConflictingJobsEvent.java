/*
 * Bus request that returns the names of incoming jobs that already exist locally in the current
 * department. The success response pairs the original list with those names, and the failure
 * response reports how many jobs were being checked.
 */
package com.norvatra.dragon.events.filesystem;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import app.asset.AssetResult;

import java.util.ArrayList;
import java.util.List;

public class ListAllConflictingJobsEvent extends AbstractBusRequest<List<String>> {

    private List<AssetResult> jobs;

    public ListAllConflictingJobsEvent(List<AssetResult> jobs) {
        this.jobs = jobs;
    }

    @Override
    protected List<String> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        String departmentId = localStorage.getDepartment().getId();
        List<String> conflictingJobs = new ArrayList<>();
        for(AssetResult job: jobs) {
            // Looks up each job by name within the department, and a match adds the local job's
            // name. So incoming [A, B, C] with A and C stored gives [A, C], in input order.
            // Duplicate input names add duplicate entries.
            AssetResult localJob = localStorage.getAssetResult(job.getName(), departmentId);
            if (localJob != null) {
                conflictingJobs.add(localJob.getName());
            }
        }
        return conflictingJobs;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new ListAllConflictingJobsFailureEvent(jobs.size(), e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<String> result) {
        return new ListAllConflictingJobsSuccessEvent(jobs, result);
    }
}
