/*
 * Failure reply for listing forms; it only wraps the exception, with no custom message.
 */
package com.norvatra.dragon.events.forms;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class ListAllFormsFailureResponse extends AbstractFailureBusResponse {

    public ListAllFormsFailureResponse(Exception exception) {
        super(exception);
    }
}
