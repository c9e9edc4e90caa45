/*
 * Success response that holds the department found as current, plus the duration passed to the
 * analytic success base class.
 */
package com.norvatra.dragon.events.departments;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;
import com.norvatra.dragon.network.Department;

public class LoadCurrentUserDepartmentSuccessResponse extends AnalyticSuccessBusResponse {

    private final Department currentUserDepartment;

    public LoadCurrentUserDepartmentSuccessResponse(Department currentUserDepartment, long duration) {
        super(duration);
        this.currentUserDepartment = currentUserDepartment;
    }

    public Department getCurrentUserDepartment() {
        return currentUserDepartment;
    }
}
