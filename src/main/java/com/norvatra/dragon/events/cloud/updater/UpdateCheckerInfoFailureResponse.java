/*
 * Failure response that carries the exception from either update-info check request, adding
 * nothing to its base class.
 */
package com.norvatra.dragon.events.cloud.updater;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class UpdateCheckerInfoFailureResponse extends AbstractFailureBusResponse {

    public UpdateCheckerInfoFailureResponse(Exception e) {
        super(e);
    }
}
