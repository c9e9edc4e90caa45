/*
 * Success response for productivity upload; the number of entries sent is kept and also added as
 * the EventCount analytic parameter.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;

public class SaveProductivityTrackingToCloudSuccessEvent extends AnalyticSuccessBusResponse {
    private int eventCount;

    public SaveProductivityTrackingToCloudSuccessEvent(int eventCount, long duration) {
        super(duration);
        this.eventCount = eventCount;
        addAnalyticParameter("EventCount", eventCount);
    }

    public int getEventCount() {
        return eventCount;
    }
}
