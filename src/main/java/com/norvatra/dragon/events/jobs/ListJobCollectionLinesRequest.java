/*
 * Bus request that returns the capture lines of a single job from local storage in a success
 * reply, or the exception in a failure reply.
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

import java.util.List;

public class ListJobCollectionLinesRequest extends AbstractBusRequest<List<JobCollectionLine>> {

    private final AssetResult job;

    public ListJobCollectionLinesRequest(AssetResult job) {
        this.job = job;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new ListJobCollectionLinesFailureResponse(e);
    }


    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<JobCollectionLine> captures) {
        return new ListJobCollectionLinesSuccessResponse(captures);
    }

    @Override
    protected List<JobCollectionLine> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
    	// The job is looked up by UUID, the same call the multi-job request makes once per job;
    	// the result is returned as is.
    	return localStorage.listCaptures(job.getUuid());
    }
}
