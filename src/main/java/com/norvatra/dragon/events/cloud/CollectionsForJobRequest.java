/*
 * Bus request that gathers the locally stored form descriptors of every selected job, joined in
 * job order, without touching remote storage. An empty total yields a payload-free success
 * response; otherwise the list goes out in CollectionsForJobSuccessResponse.
 */
package com.norvatra.dragon.events.cloud;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import app.asset.AssetListItem;
import app.asset.AssetResult;

import java.util.ArrayList;
import java.util.List;

public class CollectionsForJobRequest extends AbstractBusRequest<List<AssetListItem>> {
    private final List<AssetResult> selectedJobs;

    public CollectionsForJobRequest(List<AssetResult> selectedJobs) {
        this.selectedJobs = selectedJobs;
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<AssetListItem> result) {
        // Two selected jobs with zero forms each give an empty list and thus the empty response,
        // not a success holding an empty list.
        if(result.isEmpty()){
            return new CollectionsForJobEmptySuccessResponse();
        }else{
            return new CollectionsForJobSuccessResponse(result);
        }
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        // The failure carries the selected job count, not the number of jobs read before the
        // error.
        return new CollectionsForJobFailureResponse(selectedJobs.size(), e);
    }

    @Override
    protected List<AssetListItem> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
       List<AssetListItem> result = new ArrayList<>();
        for (AssetResult job : selectedJobs) {
            List<AssetListItem> descriptors = localStorage.listForms(job.getUuid());
            result.addAll(descriptors);
        }
        return result;
    }
}
