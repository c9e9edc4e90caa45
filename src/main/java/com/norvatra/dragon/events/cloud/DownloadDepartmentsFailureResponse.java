/*
 * Analytics failure response for the department download, passing exception and duration to its
 * raw-typed base.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class DownloadDepartmentsFailureResponse extends AnalyticFailureBusResponse {
    public DownloadDepartmentsFailureResponse(Exception e, long duration) {
        super(e, duration);
    }
}
