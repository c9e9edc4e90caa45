/*
 * Success response that holds a user profile. getUsername reads through it, so a null profile
 * makes that getter throw NullPointerException.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;
import com.norvatra.dragon.network.user.UserProfile;

public class CurrentUserSuccessResponse extends AndroidAbstractSuccessBusResponse{

    private final UserProfile user;

    public CurrentUserSuccessResponse(UserProfile user) {
        this.user = user;
    }

    public UserProfile getUserProfile() {
        return user;
    }

    public final String getUsername() {
        return user.getUsername();
    }
}
