/*
 * Bus request that removes one stored field value of a form instance in a collection, then
 * rebuilds that collection's capture state through WriteFieldDataToDiskEvent. The three
 * identifiers are fixed at construction and passed unchanged to both response builders for
 * analytics.
 */
package com.norvatra.dragon.events.filesystem;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

public class DeleteFieldDataFromDiskEvent extends AbstractBusRequest<Void> {
    private final String collectionUuid;
    private final String fieldId;
    private final String formInstanceId;

    public DeleteFieldDataFromDiskEvent(String collectionUuid, String fieldId, String formInstanceId){
        this.collectionUuid = collectionUuid;
        this.fieldId = fieldId;
        this.formInstanceId = formInstanceId;

        // Runs when the request is created, not when it executes, so a failed delete still changes
        // the version.
        CollectionDataVersion.bump();
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new DeleteFieldDataFromDiskFailedEvent(collectionUuid, formInstanceId, fieldId, e, duration);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void result) {
        return new DeleteFieldDataFromDiskSuccessEvent(collectionUuid, formInstanceId, fieldId, duration);
    }

    /**
     * Deletion comes before reconciliation so the capture state is rebuilt without the removed
     * field. If the delete throws, reconcile never runs and the failure response is built instead.
     */
    @Override
    protected Void executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage){
        // Deletes the field's row; note the argument order here differs from the constructor's.
        localStorage.deleteCollectionField(collectionUuid, formInstanceId, fieldId);

        // Reconcile the capture state...
        WriteFieldDataToDiskEvent.reconcileCaptures(localStorage, collectionUuid);

        return null;
    }
}
