/*
 * Bus request that returns the list from localStorage.listAssetsForDepartment() in a success
 * reply, or the thrown exception in a failure reply. Remote storage is not used.
 */
package com.norvatra.dragon.events.forms;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.form.Form2;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import java.util.List;

public class ListAllFormsRequest extends AbstractBusRequest<List<Form2>> {

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception exception) {
        return new ListAllFormsFailureResponse(exception);
    }


    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<Form2> forms) {
        return new ListAllFormsSuccessResponse(forms);
    }

    @Override
    protected List<Form2> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
    	// No department is passed in, so local storage alone decides which department is listed.
    	return localStorage.listAssetsForDepartment();
    }
}
