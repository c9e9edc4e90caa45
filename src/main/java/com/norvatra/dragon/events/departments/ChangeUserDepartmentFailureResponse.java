/*
 * Failure response for a department change, which passes the exception and the elapsed duration to
 * the analytic failure base.
 */
package com.norvatra.dragon.events.departments;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class ChangeUserDepartmentFailureResponse extends AnalyticFailureBusResponse {
    public ChangeUserDepartmentFailureResponse(Exception e, long duration) {
        super(e, duration);
    }
}
