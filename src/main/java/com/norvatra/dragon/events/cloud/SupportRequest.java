/*
 * A bus request whose only work is disconnecting remote storage; the bus and local storage go
 * unused, and its responses are SupportSuccessResponse or, for an exception,
 * SupportFailureResponse.
 */
package com.norvatra.dragon.events.cloud;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

public class SupportRequest extends AbstractBusRequest<Void> {

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception ex) {
        return new SupportFailureResponse(ex);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void ignored) {
        return new SupportSuccessResponse();
    }

    @Override
    protected Void executeOrThrow(EventBus bus, LocalStorage ls, RemoteStorage rs) {
        // Nothing is returned, so the success response carries no data.
        rs.disconnect();
        return null;
    }
}
