/*
 * Bus request that gets the user profile from local storage and passes remoteStorage into that
 * call. It wraps the profile or an exception in a response with no duration.
 */
package com.norvatra.dragon.events.filesystem;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.user.UserProfile;

public class CurrentUserRequest extends AbstractBusRequest<UserProfile> {

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new CurrentUserFailureResponse(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(UserProfile result) {
        return new CurrentUserSuccessResponse(result);
    }

    @Override
    protected UserProfile executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {

        // Unlike the other local reads, this call also receives remoteStorage. The profile is
        // returned as it comes back.
        UserProfile user = localStorage.getUserProfile(remoteStorage);
        return user;
    }
}
