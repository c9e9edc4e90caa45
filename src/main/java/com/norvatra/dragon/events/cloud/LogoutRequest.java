/*
 * Logs out by first calling getValues on remote storage and then clearing the current user
 * locally. A NoInternetConnectionException from the remote call is logged as a warning, and logout
 * continues offline. Any other exception from that call propagates before the user is cleared, so
 * the request ends with a LogoutFailureResponse and the user stays stored.
 */
package com.norvatra.dragon.events.cloud;

import app.dragon.helpers.AppLogger;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.exceptions.NoInternetConnectionException;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

public class LogoutRequest extends AbstractBusRequest<Void> {
    public static final String TAG = "LogoutRequest";

    @Override
    protected Void executeOrThrow(EventBus eb, LocalStorage lstor, RemoteStorage rstor) {
        try{
            rstor.getValues();
        }
        catch (NoInternetConnectionException e){
            AppLogger.warn(TAG, "Logging out with no internet connection");
        }

        lstor.clearCurrentUser();

        return null;
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void result) {
        return new LogoutSuccessResponse();
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new LogoutFailureResponse(e);
    }
}
