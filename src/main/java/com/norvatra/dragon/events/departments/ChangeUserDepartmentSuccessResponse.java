/*
 * Success response that carries the department read back after a change, plus the duration handed
 * to the analytic success base class.
 */
package com.norvatra.dragon.events.departments;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;
import com.norvatra.dragon.network.Department;

public class ChangeUserDepartmentSuccessResponse extends AnalyticSuccessBusResponse {
    private final Department userDepartment;

    public ChangeUserDepartmentSuccessResponse(Department currentUserDepartment, long duration) {
        super(duration);
        this.userDepartment = currentUserDepartment;
    }

    public Department getUserDepartment() {
        return userDepartment;
    }
}
