/*
 * Event that copies a stored collection's field values into a new collection for the same job and
 * form. It derives the new collection's title and location from the form schema, saves the
 * collection to local storage, and then returns the job's form list. The new UUID is fixed at
 * construction, so one value reaches the saved collection, the failure log and the success
 * response. Building the event also bumps CollectionDataVersion.
 */
package com.norvatra.dragon.events.filesystem;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.CaptureLocations;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.FormFieldCopier;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fields.Form;

import app.asset.AssetListItem;

import java.util.List;
import java.util.UUID;

public class CloneAndSaveFormDataToDiskEvent extends LoadGSONEventAbstract<List<AssetListItem>> {

    private final static String TAG = CloneAndSaveFormDataToDiskEvent.class.getSimpleName();
    private final AssetListItem formDataDescriptor;
    /**
     * Generated once per instance, and the save, the log and the success response all reuse this
     * same value.
     */
    private String newCollectionUuid = UUID.randomUUID().toString();

    public CloneAndSaveFormDataToDiskEvent(AssetListItem formDataDescriptor) {
        this.formDataDescriptor = formDataDescriptor;
        // Bumped at construction and not on success, so the version changes even if execution
        // later fails or never runs.
        CollectionDataVersion.bump();
    }

    /**
     * Reads the source by the descriptor's collection UUID and writes a new collection under
     * newCollectionUuid, leaving the source as it is.
     */
    private void createCollectionFromCollection(LocalStorage localStorage) {
        Collection updateCollection = new Collection(newCollectionUuid,
                formDataDescriptor.getJobUuid(),
                formDataDescriptor.getFormUuid(),
                true,
                true);
        /*
         * Copy the field values of the source collection into the new one.
         */
        Collection formFieldSourceCollection = localStorage.getCollection(formDataDescriptor.getCollectionUuid());
        // The schema of the descriptor's form decides which fields are copied and how the title
        // and location are derived.
        Form form = loadFormSchema(localStorage, formDataDescriptor.getFormUuid());
        updateCollection.setFields(FormFieldCopier.copyFields(form, formFieldSourceCollection.getFields()));

        // The title and first location are computed only after setFields, so they read the copied
        // values on updateCollection.
        String firstLocation = form.getFirstLocation(updateCollection);
        String title = form.getCollectionTitle(updateCollection);
        // Resolves the field named by firstLocation into a geographic location, using local
        // storage.
        GSONGeographicLocation location = CaptureLocations.resolveFieldLocation(localStorage, updateCollection, firstLocation);

        updateCollection.setTitle(title);
        updateCollection.setLocation(location);
        // Saved only after the title and location are set, so the stored copy is complete in a
        // single save.
        localStorage.saveCollection(updateCollection);

    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        // Logs both the destination and source UUIDs so a failed clone can be traced from either
        // side.
        AppLogger.error(TAG, "ErrorCloning", e,
                "destCollectionUuid", newCollectionUuid,
                "sourceCollectionUuid", formDataDescriptor.getCollectionUuid());
        return new CloneAndSaveFormDataToDiskFailedEvent(e, duration);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<AssetListItem> result) {
        return new CloneAndSaveFormDataToDiskSuccessEvent(result, newCollectionUuid,
                formDataDescriptor.getCollectionUuid(),
                duration);
    }

    @Override
    protected List<AssetListItem> executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // The clone is saved before listing, so the list below is read after the new collection
        // exists in storage.
        createCollectionFromCollection(localStorage);
        return localStorage.listForms(formDataDescriptor.getJobUuid());
    }

}
