package com.norvatra.dragon.events.filesystem.subforms;

import app.dragon.helpers.AppLogger;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fieldData.FormFieldData;

import java.util.List;

/**
 * Base for subform list mutations. Subclasses change formFieldInstances in place, then call
 * writeSubFormAndReadBack. The constructor bumps the collection data version at creation time.
 */
public abstract class WriteFormFieldDataMutationToDiskEvent extends AbstractBusRequest<FormFieldData> {
    private static final String TAG = WriteFormFieldDataMutationToDiskEvent.class.getSimpleName();

    public enum Mutation {
        ADD,
        DELETE,
        SWAP,
        COPY
    }

    private final String formInstanceId;
    private final String instanceId;
    private final Mutation mutation;
    /**
     * Package-visible and shared with the caller, not copied. Subclass edits therefore also change
     * the list the caller passed in.
     */
    final List<String> formFieldInstances;
    final String collectionUuid;

    WriteFormFieldDataMutationToDiskEvent(String collectionUuid,
                                          String formInstanceId,
                                          String instanceId,
                                          List<String> formFieldInstanceIds,
                                          Mutation mutation) {
        this.collectionUuid = collectionUuid;
        this.formInstanceId = formInstanceId;
        this.instanceId = instanceId;
        this.formFieldInstances = formFieldInstanceIds;
        this.mutation = mutation;
        CollectionDataVersion.bump();
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        // Logged here as well as reported, so every mutation type records the failure the same
        // way.
        AppLogger.error(TAG, "Save form data failed", e);
        return new WriteFormFieldDataMutationToDiskFailedEvent(e, duration, mutation);
    }

    /**
     * Template shared across subclass executeOrThrow().
     * 1. Write the updated list of subform instances to disk
     *    - Assumes the subform instances in memory were already mutated by the subclass
     * 2. Reload the collection and read the subform field back
     * @return The subform field, from the root form or from a nested subform instance
     */
    FormFieldData writeSubFormAndReadBack(LocalStorage localStorage) {
        localStorage.saveList(collectionUuid, formInstanceId, instanceId, formFieldInstances);

        Collection withSubForm = localStorage.getCollection(collectionUuid);
        // When the subform field sits directly on the root form, formInstanceId equals the
        // collection's own instance id; otherwise the owning nested instance is looked up.
        if (withSubForm.getInstanceId().equals(formInstanceId)) {
            // The root form holds the subform field
            return (FormFieldData) withSubForm.getField(instanceId);
        }
        // Throws if no nested instance has formInstanceId, and the request then fails.
        return (FormFieldData) withSubForm.findSubFormInstance(formInstanceId).getFieldById(instanceId);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(FormFieldData formFieldData) {
        return new WriteFormFieldDataMutationToDiskSuccessEvent(duration, formFieldData, instanceId, mutation);
    }
}
