/*
 * Failure response for a user lookup that carries only the exception.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class CurrentUserFailureResponse extends AbstractFailureBusResponse{
    public CurrentUserFailureResponse(Exception e) {
        super(e);
    }
}
