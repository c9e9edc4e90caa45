/*
 * Swaps two entries of a subform's instance list by position and persists the reordered list
 * through the shared write-and-read-back template.
 */
package com.norvatra.dragon.events.filesystem.subforms;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.fieldData.FormFieldData;

import java.util.List;

public class WriteFormFieldDataSwapMutationToDiskEvent extends WriteFormFieldDataMutationToDiskEvent {
    private static final String TAG = WriteFormFieldDataSwapMutationToDiskEvent.class.getSimpleName();

    private final int startPosition;
    private final int endPosition;

    public WriteFormFieldDataSwapMutationToDiskEvent(String collectionUuid,
                                                     String formInstanceId,
                                                     String instanceId,
                                                     List<String> formFieldInstanceIds,
                                                     int startPosition,
                                                     int endPosition) {
        super(collectionUuid, formInstanceId, instanceId, formFieldInstanceIds, Mutation.SWAP);
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    @Override
    protected FormFieldData executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // Both ids are read before either slot is set, so neither is lost; an out-of-range
        // position throws IndexOutOfBoundsException before anything is written.
        String firstInstance = formFieldInstances.get(startPosition);
        String secondInstance = formFieldInstances.get(endPosition);

        // For [a, b, c] with start 0 and end 2 the list becomes [c, b, a]; b stays put, so this
        // exchanges two entries rather than moving one. Equal positions leave the list as it was,
        // but it is still written.
        formFieldInstances.set(startPosition, secondInstance);
        formFieldInstances.set(endPosition, firstInstance);
        return writeSubFormAndReadBack(localStorage);
    }
}
