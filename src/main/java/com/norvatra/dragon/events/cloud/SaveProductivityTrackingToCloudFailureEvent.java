/*
 * Failure response for productivity upload, holding only the exception and the elapsed duration.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class SaveProductivityTrackingToCloudFailureEvent extends AnalyticFailureBusResponse {
    public SaveProductivityTrackingToCloudFailureEvent(Exception exception, long duration) {
        super(exception, duration);
    }
}
