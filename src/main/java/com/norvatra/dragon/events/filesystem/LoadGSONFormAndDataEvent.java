/*
 * Loads a form's schema and data history from local storage, then opens, creates or clones the
 * collection being edited, and reports the outcome on the event bus. executeOrThrow fills the
 * form, history, collection, action, job-list and corrupt-capture fields in turn, and
 * createSuccessResponse or createFailureResponse later reads those fields. Once execution reaches
 * the collection step, the action is CREATE when no collection UUID was given. Otherwise it is
 * CLONE when a clone source was given and LOAD when not. The data version is read once at
 * construction and travels with the success response.
 */
package com.norvatra.dragon.events.filesystem;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.FieldDataCopier;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import app.asset.AssetListItem;
import app.asset.JobCollectionRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class LoadGSONFormAndDataEvent extends LoadGSONEventAbstract<Void> {

    private final String TAG = LoadGSONFormAndDataEvent.class.getSimpleName();


    private final String jobUuid;
    private final String formUuid;
    private String collectionUuid;
    private String sourceCollectionUuid;
    private String cloneSourceUuid;
    private List<AssetListItem> jobCollections;
    private Action action;
    private final long dataVersion;
    private final String requesterId;
    /**
     * Starts as an empty set so it is never null, and is replaced only at the end of
     * executeOrThrow by the stored set keyed by the collection's UUID.
     */
    private Set<String> corruptCaptureIds = Collections.emptySet();

    /**
     * A non-null clone source marks the action as CLONE and bumps the shared data version before
     * it is read a few lines below, so this event carries the bumped version rather than the
     * previous one.
     */
    public LoadGSONFormAndDataEvent(String jobUuid, String formUuid, String collectionUuid, String cloneSourceUuid, String requesterId) {
        if (cloneSourceUuid != null) {
            action = Action.CLONE;
            CollectionDataVersion.bump();
        }
        this.jobUuid = jobUuid;
        this.formUuid = formUuid;
        this.collectionUuid = collectionUuid;
        this.cloneSourceUuid = cloneSourceUuid;
        this.requesterId = requesterId;
        this.dataVersion = CollectionDataVersion.get();
        AppLogger.debug(TAG, "Clone: LoadGSONFormAndDataEvent: " + jobUuid + ", " + formUuid + ", " + collectionUuid + ", " + cloneSourceUuid);
    }

    /**
     * Leaves the action null and the data version unbumped; the action is only decided during
     * execution, in loadOrCreateCollection or createCollectionFromLast.
     */
    public LoadGSONFormAndDataEvent(String jobUuid, String formUuid, String collectionUuid, String requesterId) {
        this.jobUuid = jobUuid;
        this.formUuid = formUuid;
        this.collectionUuid = collectionUuid;
        this.requesterId = requesterId;
        this.dataVersion = CollectionDataVersion.get();
        AppLogger.debug(TAG, "Clone: LoadGSONFormAndDataEvent: " + jobUuid + ", " + formUuid + ", " + collectionUuid);
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        // The action is still null here if a non-clone request fails before loadOrCreateCollection
        // runs; the failure event leaves out a null action.
        return new LoadGSONFormAndDataFailedEvent(e, duration, collectionUuid, jobUuid, formUuid, action, requesterId);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void result) {
        return new LoadGSONFormAndDataSuccessEvent(
                duration,
                form,
                gsonFormDataHistory,
                collection,
                action,
                sourceCollectionUuid,
                jobCollections,
                dataVersion,
                requesterId,corruptCaptureIds
        );
    }

    @Override
    protected Void executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // The form must be loaded before the collection step, because cloneCollection reads its
        // title field and both it and createCollectionFromLast copy fields through it.
        this.form = loadFormSchema(localStorage, formUuid);
        this.gsonFormDataHistory = loadGsonFormDataHistory(localStorage, formUuid);
        // The clone overwrites and saves the target collection first; the line after then reloads
        // it by UUID, keeping the CLONE action.
        if (action == Action.CLONE) {
            collection = cloneCollection(localStorage);
        }
        collection = loadOrCreateCollection(localStorage);
        // For a newly created collection this key is the random UUID generated in
        // createCollectionFromLast.
        corruptCaptureIds =localStorage.getSet(collection.getUuid());
        return null;
    }

    /**
     * Overwrites the target collection's fields with copies of the clone source's fields, made
     * through the loaded form, but keeps the target's own title value, then saves the target.
     */
    private Collection cloneCollection(LocalStorage localStorage) {
        Collection collection = localStorage.getCollection(collectionUuid);
        Collection collectionToClone = localStorage.getCollection(cloneSourceUuid);
        String nameFieldUuid = form.getTitleField().getId();
        BaseFieldData nameBaseFieldData = collection.getField(nameFieldUuid);
        ArrayList<BaseFieldData> fieldValues = FieldDataCopier.copyFields(form, collectionToClone.getFields());
        // Keep the target collection's own title field value
        for (int i = 0; i < fieldValues.size(); i++) {
            BaseFieldData baseFieldData = fieldValues.get(i);
            // Only the first entry with the title field's ID is handled. For example, source
            // fields [title "Pole 3", height 12] and a target titled "Pole 7" give [title "Pole
            // 7", height 12], and a target with no title gives [height 12]. The break ends the
            // loop right after a removal, so the shifted index is never read.
            if (baseFieldData.getId().equals(nameFieldUuid)) {
                if (nameBaseFieldData != null) {
                    fieldValues.set(i, nameBaseFieldData);
                } else {
                    fieldValues.remove(i);
                }
                break;
            }
        }
        collection.setFields(fieldValues);
        localStorage.saveCollection(collection);
        return collection;
    }

    private Collection loadOrCreateCollection(LocalStorage localStorage) {
        // A null UUID means a new collection; otherwise the stored collection is returned, which
        // after a clone is the copy just saved.
        if (collectionUuid == null) {
            return createCollectionFromLast(localStorage);
        } else {
            // Keeps CLONE so the success event reports the clone instead of a plain load.
            if (action != Action.CLONE) {
                action = Action.LOAD;
            }
            jobCollections = localStorage.listForms(jobUuid);
            return localStorage.getCollection(collectionUuid);
        }
    }

    /**
     * Creates a new collection under a fresh random UUID, stored back into collectionUuid so the
     * failure report and the corrupt-capture lookup use it.
     */
    private Collection createCollectionFromLast(LocalStorage localStorage) {

        action = Action.CREATE;
        this.collectionUuid = UUID.randomUUID().toString();
        Collection collection = new Collection(this.collectionUuid, jobUuid, formUuid, false, true);
        // Fetched before the new collection is saved and handed on unchanged as jobCollections.
        List<AssetListItem> formList = localStorage.listForms(this.jobUuid);
        jobCollections = formList;

        if (formList == null || formList.size() == 0) {
            // With no earlier collection in the job, the new one is saved with no fields copied
            // and no source UUID is reported.
            localStorage.saveCollection(collection);
            return collection;
        } else {
            // Copy the field values of the job's last collection
            JobCollectionRecord previousFormRecord = (JobCollectionRecord) formList.get(formList.size() - 1);
            // The last list item must be a JobCollectionRecord or the cast above throws; its
            // collection UUID is the source reported in the success event's analytics.
            String previousCollectionUuid = previousFormRecord.getCollectionUuid();
            sourceCollectionUuid = previousCollectionUuid;
            Collection previousCollection = localStorage.getCollection(previousCollectionUuid);
            // Field values are copied through the current form from the job's last collection
            // before the save.
            collection.setFields(FieldDataCopier.copyFields(form, previousCollection.getFields()));
            localStorage.saveCollection(collection);
            return collection;
        }
    }
}
