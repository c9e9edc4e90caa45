/*
 * Failure response that wraps an exception raised while tracking an updater state change.
 */
package com.norvatra.dragon.events.cloud.updater;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class UpdateStateChangedFailureResponse extends AbstractFailureBusResponse {

    public UpdateStateChangedFailureResponse(Exception e) {
        super(e);
    }
}
