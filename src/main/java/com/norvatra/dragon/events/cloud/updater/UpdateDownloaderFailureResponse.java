/*
 * Failure response that wraps the exception thrown while fetching or saving an update file.
 */
package com.norvatra.dragon.events.cloud.updater;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class UpdateDownloaderFailureResponse extends AbstractFailureBusResponse {

    public UpdateDownloaderFailureResponse(Exception e) {
        super(e);
    }
}
