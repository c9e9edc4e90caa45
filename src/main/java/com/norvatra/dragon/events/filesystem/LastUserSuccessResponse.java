/*
 * Success response carrying the username chosen by LastUserRequest, passed through unchanged and
 * possibly null.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

public class LastUserSuccessResponse extends AndroidAbstractSuccessBusResponse {
    private final String username;

    public LastUserSuccessResponse(String username) {
        this.username = username;
    }

    public final String getUsername() {
        return username;
    }
}
