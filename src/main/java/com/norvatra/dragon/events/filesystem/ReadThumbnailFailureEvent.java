/*
 * Failure response shared by the single and collection thumbnail reads, wrapping only the
 * exception.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class ReadThumbnailFailureEvent extends AbstractFailureBusResponse {

    public ReadThumbnailFailureEvent(Exception e) {
        super(e);
    }

}
