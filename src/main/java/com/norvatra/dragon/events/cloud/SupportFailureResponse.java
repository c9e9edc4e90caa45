/*
 * Failure response for SupportRequest, built from the exception alone with no duration.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class SupportFailureResponse extends AbstractFailureBusResponse {

	public SupportFailureResponse(Exception exception) {
		super(exception);
	}

}
