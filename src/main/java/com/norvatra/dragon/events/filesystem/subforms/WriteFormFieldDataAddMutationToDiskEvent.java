/*
 * Appends one instance id to a subform field's instance list and persists the list through the
 * shared write-and-read-back template, returning the re-read subform field.
 */
package com.norvatra.dragon.events.filesystem.subforms;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.fieldData.FormFieldData;

import java.util.List;

public class WriteFormFieldDataAddMutationToDiskEvent extends WriteFormFieldDataMutationToDiskEvent {
    private static final String TAG = WriteFormFieldDataAddMutationToDiskEvent.class.getSimpleName();

    private final String instanceToAdd;

    public WriteFormFieldDataAddMutationToDiskEvent(String collectionUuid,
                                                    String formInstanceId,
                                                    String instanceId,
                                                    List<String> formFieldInstanceIds,
                                                    String instanceToAdd) {
        super(collectionUuid, formInstanceId, instanceId, formFieldInstanceIds, Mutation.ADD);
        this.instanceToAdd = instanceToAdd;
    }

    @Override
    protected FormFieldData executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // The id goes at the end of the caller's own list, which the base class keeps by
        // reference, so the caller sees the change too; nothing stops a duplicate id from being
        // added.
        formFieldInstances.add(instanceToAdd);
        return writeSubFormAndReadBack(localStorage);
    }
}
