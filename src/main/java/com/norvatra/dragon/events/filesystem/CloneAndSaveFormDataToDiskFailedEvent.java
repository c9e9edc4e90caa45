/*
 * Failure response for a clone, which forwards the exception and duration to the analytic base.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class CloneAndSaveFormDataToDiskFailedEvent extends AnalyticFailureBusResponse {
    public CloneAndSaveFormDataToDiskFailedEvent(Exception e, long duration) {
        super(e, duration);
    }
}
