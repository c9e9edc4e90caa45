/*
 * Bus request that gathers the collections of several jobs from local storage into one list. The
 * data version is read when the request is built and is returned with the result and the job list.
 * The reply therefore tells which version was current when the request was made.
 */
package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import app.asset.AssetListItem;
import app.asset.AssetResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ListAllJobsCollectionsRequest extends AbstractBusRequest<List<AssetListItem>> {

    private final List<AssetResult> jobs;
    /**
     * Read in the constructor, so a DeleteJobRequest built after this one raises the current
     * version above the value held here.
     */
    private final long dataVersion;

    public ListAllJobsCollectionsRequest(List<AssetResult> job) {
        this.jobs = job;
        dataVersion = CollectionDataVersion.get();
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new ListAllJobsCollectionsFailureResponse(e);
    }


    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<AssetListItem> collections) {
        return new ListAllJobsCollectionsSuccessResponse(collections, dataVersion, jobs);
    }

    @Override
    protected List<AssetListItem> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // Collections are appended job by job in list order, looked up by each job's UUID; no jobs
        // gives an empty list.
        List<AssetListItem> forms = new ArrayList<>();
        for (AssetResult job: jobs) {
        	List<AssetListItem> formFromOneJob = localStorage.listForms(job.getUuid());
            forms.addAll(formFromOneJob);
        }
        return forms;
    }
}
