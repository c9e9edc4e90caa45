/*
 * Failure response for a storage check that carries only the exception, with no duration.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class CheckStorageFailureResponse extends AbstractFailureBusResponse {
    public CheckStorageFailureResponse(Exception e) {
        super(e);
    }
}
