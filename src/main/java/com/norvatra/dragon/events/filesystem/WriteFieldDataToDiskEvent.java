/*
 * Saves one field's data for a form instance to local storage as a bus request. When the field can
 * hold captures, it then reconciles the collection's stored captures. Building the request bumps
 * the shared collection data version. executeOrThrow writes the field and runs reconcileCaptures
 * only for capture-carrying fields. Both responses report the collection, form instance and field
 * id with the elapsed duration. Reconciliation catches and logs its own errors, so only a failed
 * field save reaches the failure response.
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
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.ImageFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WriteFieldDataToDiskEvent extends AbstractBusRequest<Void> {
    private static final String TAG = WriteFieldDataToDiskEvent.class.getSimpleName();
    private final String collectionUuid;
    private final BaseFieldData baseFieldData;
    private final String formInstanceId;

    public WriteFieldDataToDiskEvent(String collectionUuid, BaseFieldData baseFieldData, String formInstanceId) {
        this.collectionUuid = collectionUuid;
        this.baseFieldData = baseFieldData;
        this.formInstanceId = formInstanceId;
        // The version is bumped when the request is constructed, not when it runs, so it changes
        // even if the save later fails.
        CollectionDataVersion.bump();
    }

    /**
     * True for providable fields, image fields and true-size fields; any other field type skips
     * capture reconciliation.
     */
    private boolean carriesCaptures(BaseFieldData<?> baseFieldData) {
        return baseFieldData.isProvidable()
                || baseFieldData instanceof ImageFieldData
                || baseFieldData instanceof TrueSizeFieldData;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        // Only the field's id, not its data, goes into the response, together with the inherited
        // elapsed duration.
        return new WriteFieldDataToDiskFailedEvent(collectionUuid, formInstanceId, baseFieldData.getId(), e, duration);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void aVoid) {
        return new WriteFieldDataToDiskSuccessEvent(collectionUuid, formInstanceId, baseFieldData.getId(), duration);
    }

    @Override
    protected Void executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // The single field is passed as a one-element list together with the collection and form
        // instance ids.
        localStorage.saveListFor(collectionUuid, formInstanceId, Collections.singletonList(baseFieldData));
        if (carriesCaptures(baseFieldData)) {
            reconcileCaptures(localStorage, collectionUuid);
        }
        return null;
    }

    /**
     * Reconciles the stored captures with the capture ids the collection still
     * references after a field save. Failures are logged and not rethrown.
     */
    static void reconcileCaptures(LocalStorage localStorage, String collectionUuid) {
        try {
            Collection collection = localStorage.getCollection(collectionUuid);
            // Copying into a HashSet turns the collection's capture ids into a set, so duplicate
            // ids collapse into one entry.
            Set<String> referenced = new HashSet<>(collection.getCaptureIds());
            // The set returned for the referenced ids is passed unchanged to removeUnused; a
            // failure at any step, including reading the collection, is logged and ends
            // reconciliation without failing the field save.
            Set<String> orphans = localStorage.reconcileCaptures(collectionUuid, referenced);
            localStorage.removeUnused(orphans);
        } catch (Exception e) {
            AppLogger.error(TAG, "Failed to reconcile captures after field save", e);
        }
    }
}
