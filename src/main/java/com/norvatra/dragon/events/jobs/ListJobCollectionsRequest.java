/*
 * Bus request that returns the collections of a single job from local storage in a success reply,
 * or the exception in a failure reply.
 */
package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import app.asset.AssetListItem;
import app.asset.AssetResult;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ListJobCollectionsRequest extends AbstractBusRequest<List<AssetListItem>> {

    private final AssetResult job;

    public ListJobCollectionsRequest(AssetResult job) {
        this.job = job;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new ListJobCollectionsFailureResponse(e);
    }


    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<AssetListItem> collections) {
        return new ListJobCollectionsSuccessResponse(collections);
    }

    @Override
    protected List<AssetListItem> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
    	// Looked up by the job's UUID; unlike the multi-job variant, no data version is captured
    	// or returned.
    	return localStorage.listForms(job.getUuid());
    }
}
