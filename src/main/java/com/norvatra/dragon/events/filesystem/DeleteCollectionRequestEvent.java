/*
 * Bus request that deletes the given collections from local storage and reports which ones were
 * handled. The constructor bumps the shared collection data version, executeOrThrow clears each
 * collection's local data, and the base class then builds a success response with the deleted set
 * or a failure response holding both the requested list and whatever was recorded as deleted.
 */
package com.norvatra.dragon.events.filesystem;

import app.dragon.helpers.AppLogger;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import app.asset.AssetListItem;
import app.asset.JobCollectionRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Delete the specified collections.
 */
public class DeleteCollectionRequestEvent extends AbstractBusRequest<Void>{

    private final List<AssetListItem> collectionsToDelete;
    /**
     * Starts empty, so a failure thrown before the loop finishes reports no deleted collections.
     * It is only replaced after every collection has been processed.
     */
    private Set<AssetListItem> deletedCollections = new HashSet<>();
    private final String TAG = DeleteCollectionRequestEvent.class.getSimpleName();

    public DeleteCollectionRequestEvent(List<AssetListItem> collectionsToDelete){
        this.collectionsToDelete = collectionsToDelete;

        // Runs when the request object is built rather than when it executes, so the version
        // changes even if the delete later fails.
        CollectionDataVersion.bump();
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new DeleteCollectionFailureResponseEvent(e, duration, collectionsToDelete, deletedCollections);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void result) {
        AppLogger.info(TAG, "Deleted Collections: " + deletedCollections);
        return new DeleteCollectionSuccessResponseEvent(duration, deletedCollections);
    }

    @Override
    protected Void executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage){
        for(JobCollectionRecord collection : collectionsToDelete) {
            // Reconciles each collection's captures against an empty set and passes the result to
            // removeUnused. A throw here stops the loop and leaves deletedCollections empty.
            localStorage.removeUnused(localStorage.reconcileCaptures(collection.getUuid(), new HashSet<>()));
        }

        deletedCollections = localStorage.toUuidSet(collectionsToDelete);

        return null;
    }
}
