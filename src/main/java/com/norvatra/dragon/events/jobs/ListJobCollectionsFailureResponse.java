/*
 * Failure reply for one job's collections; it only wraps the exception.
 */
package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class ListJobCollectionsFailureResponse extends AbstractFailureBusResponse {

    public ListJobCollectionsFailureResponse(Exception exception) {
        super(exception);
    }
}
