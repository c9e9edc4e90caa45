/*
 * Failure response that carries the exception raised while resolving the logs folder.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class GetLogsDirectoryFailureResponse extends AbstractFailureBusResponse {

    public GetLogsDirectoryFailureResponse(Exception e) {
        super(e);
    }
}
