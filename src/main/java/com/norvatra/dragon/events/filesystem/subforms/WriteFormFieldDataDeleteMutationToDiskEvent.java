/*
 * Removes one instance id from a subform's instance list, writes and re-reads the subform field,
 * then runs two cleanup calls against the reloaded collection. Cleanup runs after the write, so
 * the collection it reads no longer includes the removed instance. Cleanup failures are logged per
 * step. They never change the returned field or turn the request into a failure.
 */
package com.norvatra.dragon.events.filesystem.subforms;

import app.dragon.helpers.AppLogger;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fieldData.FormFieldData;

import java.util.HashSet;
import java.util.List;

public class WriteFormFieldDataDeleteMutationToDiskEvent extends WriteFormFieldDataMutationToDiskEvent {
    private static final String TAG = WriteFormFieldDataDeleteMutationToDiskEvent.class.getSimpleName();

    private final String instanceToDelete;

    public WriteFormFieldDataDeleteMutationToDiskEvent(String collectionUuid,
                                                       String formInstanceId,
                                                       String instanceId,
                                                       List<String> formFieldInstanceIds,
                                                       String instanceToDelete) {
        super(collectionUuid, formInstanceId, instanceId, formFieldInstanceIds, Mutation.DELETE);
        this.instanceToDelete = instanceToDelete;
    }

    @Override
    protected FormFieldData executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // List.remove(Object) drops only the first matching id; an id that is not in the list
        // leaves it unchanged, yet the list is still written.
        formFieldInstances.remove(instanceToDelete);
        FormFieldData ffd = writeSubFormAndReadBack(localStorage);

        // Clean up state left detached by the removal
        reconcileDetachedState(localStorage);
        return ffd;
    }

    /**
     * Per-step reconciliation. Each step is independent: if one fails the
     * others still run, and only the offending step's failure is logged. Quiet on
     * success.
     */
    private void reconcileDetachedState(LocalStorage localStorage) {
        // Both cleanup steps take their input from this collection, so a failed read skips them
        // both.
        Collection collection;
        try {
            collection = localStorage.getCollection(collectionUuid);
        } catch (Exception e) {
            AppLogger.error(TAG, "ReadCollectionForCleanupFailed", e,
                    "collectionUuid", collectionUuid);
            return;
        }
        try {
            // Clear corrupt flags of captures the collection no longer references
            localStorage.getSetFor(collectionUuid,
                    new HashSet<>(collection.getCaptureIds()));
        } catch (Exception e) {
            AppLogger.error(TAG, "ClearDetachedCorruptFlagsFailed", e,
                    "collectionUuid", collectionUuid);
        }
        try {
            // Delete lines no longer reachable from the collection
            localStorage.countSet(collectionUuid, collection.getReachableInstanceIds());
        } catch (Exception e) {
            AppLogger.error(TAG, "DeleteDetachedLinesFailed", e,
                    "collectionUuid", collectionUuid);
        }
    }
}
