/*
 * Bus request that picks a username from local storage and reports it through
 * LastUserSuccessResponse, or through LastUserFailureResponse if a lookup throws.
 */
package com.norvatra.dragon.events.filesystem;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

public class LastUserRequest extends AbstractBusRequest<String> {


    @Override
    protected String executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // Prefers the last username and falls back to the current one only when none is stored.
        // For example, a null last name and a current name "x" give "x". If both are null, the
        // result is null.
        if (localStorage.getLastUsername() == null) {
            return localStorage.getCurrentUsername();
        }
        return localStorage.getLastUsername();
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new LastUserFailureResponse(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(String username) {
        return new LastUserSuccessResponse(username);
    }

}
