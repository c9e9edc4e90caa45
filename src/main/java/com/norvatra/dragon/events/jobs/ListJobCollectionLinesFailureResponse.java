/*
 * Failure reply for one job's capture lines; it wraps the exception and has no custom message
 * hook.
 */
package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class ListJobCollectionLinesFailureResponse extends AbstractFailureBusResponse {

    public ListJobCollectionLinesFailureResponse(Exception exception) {
        super(exception);
    }
}
