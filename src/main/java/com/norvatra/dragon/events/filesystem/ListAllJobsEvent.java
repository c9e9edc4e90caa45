/*
 * Bus request that lists the current collections held in local storage. A result is wrapped in
 * JobsAvailableEvent and a thrown exception in JobsAvailableFailEvent, so subscribers listen for
 * those names rather than ones matching this request.
 */
package com.norvatra.dragon.events.filesystem;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import app.asset.AssetResult;

import java.util.List;

public class ListAllJobsEvent extends AbstractBusRequest<List<AssetResult>> {

    @Override
    protected List<AssetResult> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        return localStorage.listCurrentCollections();
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new JobsAvailableFailEvent(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<AssetResult> result) {
        return new JobsAvailableEvent(result);
    }
}
