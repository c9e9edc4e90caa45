/*
 * Failure response that carries the exception raised while reading the stored timestamp.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class LastUpdateCheckFailureResponse extends AbstractFailureBusResponse {

    public LastUpdateCheckFailureResponse(Exception e) {
        super(e);
    }
}
