/*
 * Asks local storage whether a user exists and hands the Boolean to UserLoggedInSuccessResponse;
 * any exception is wrapped in UserLoggedInFailureResponse.
 */
package com.norvatra.dragon.events.filesystem;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

/**
 * Queries LocalStorage to check if the app has a user.
 */
public class UserLoggedInRequest extends AbstractBusRequest<Boolean> {

  @Override
  protected AbstractFailureBusResponse createFailureResponse(Exception failureException) {
    return new UserLoggedInFailureResponse(failureException);
  }

  @Override
  protected AbstractSuccessBusResponse createSuccessResponse(Boolean result) {
    return new UserLoggedInSuccessResponse(result);
  }

  @Override
  protected Boolean executeOrThrow(EventBus busService, LocalStorage localStorage, RemoteStorage remoteStorage) {
    // hasUser's answer is passed through unchanged; if it is null, the success response reports
    // the user as logged out.
    Boolean result = localStorage.hasUser();
    return result;
  }

}
