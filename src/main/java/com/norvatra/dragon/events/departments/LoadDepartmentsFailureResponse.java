/*
 * Failure response for a department list load, which forwards the exception and duration to the
 * analytic base.
 */
package com.norvatra.dragon.events.departments;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class LoadDepartmentsFailureResponse extends AnalyticFailureBusResponse {
    public LoadDepartmentsFailureResponse(Exception e, long duration) {
        super(e, duration);
    }
}
