/*
 * Bus request that reads a single timestamp from local storage and reports it through
 * LastUpdateCheckSuccessResponse, or through LastUpdateCheckFailureResponse if the read throws.
 * Remote storage and the bus are not touched.
 */
package com.norvatra.dragon.events.filesystem;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

public class LastUpdateCheckedRequest extends AbstractBusRequest<Long> {


    @Override
    protected Long executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        return localStorage.getTimestamp();
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new LastUpdateCheckFailureResponse(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Long result) {
        // The boxed Long is unboxed into the response's primitive long here.
        return new LastUpdateCheckSuccessResponse(result);
    }

}
