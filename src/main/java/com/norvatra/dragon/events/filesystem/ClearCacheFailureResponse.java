/*
 * Failure response for cache clearing that carries only the exception.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class ClearCacheFailureResponse extends AbstractFailureBusResponse {
    public ClearCacheFailureResponse(Exception e) {
        super(e);
    }
}
