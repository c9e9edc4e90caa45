/*
 * Failure response that carries the exception raised while looking up the username.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class LastUserFailureResponse extends AbstractFailureBusResponse {

    public LastUserFailureResponse(Exception e) {
        super(e);
    }
}
