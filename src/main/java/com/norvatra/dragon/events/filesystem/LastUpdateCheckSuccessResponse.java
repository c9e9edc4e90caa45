/*
 * Success response carrying the timestamp read from local storage by LastUpdateCheckedRequest,
 * stored as a primitive long.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

public class LastUpdateCheckSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private final long timestamp;

    public LastUpdateCheckSuccessResponse(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
