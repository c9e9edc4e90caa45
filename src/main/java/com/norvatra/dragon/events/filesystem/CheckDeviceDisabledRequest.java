/*
 * Bus request that reads the device-disabled flag from local storage. It wraps the flag in a
 * success response, or wraps an exception in a failure response.
 */
package com.norvatra.dragon.events.filesystem;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

public class CheckDeviceDisabledRequest extends AbstractBusRequest<Boolean> {

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        // Unlike the analytic responses, neither response built here receives the duration.
        return new DeviceDisabledFailureResponse(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Boolean deviceDisabled) {
        return new DeviceDisableSuccessResponse(deviceDisabled);
    }

    @Override
    protected Boolean executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // Only local storage is read, and bus and remoteStorage go unused.
        return localStorage.isDeviceDisabled();
    }
}
