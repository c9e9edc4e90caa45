/*
 * Failure event for logout, wrapping the exception that ended LogoutRequest.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class LogoutFailureResponse extends AbstractFailureBusResponse {
    public LogoutFailureResponse(Exception e) {
        super(e);
    }
}
