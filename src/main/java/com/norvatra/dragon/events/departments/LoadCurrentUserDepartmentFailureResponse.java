/*
 * Failure response for loading the current department, which forwards the exception and duration
 * to the analytic base.
 */
package com.norvatra.dragon.events.departments;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class LoadCurrentUserDepartmentFailureResponse extends AnalyticFailureBusResponse {
    public LoadCurrentUserDepartmentFailureResponse(Exception e, long duration) {
        super(e, duration);
    }
}
