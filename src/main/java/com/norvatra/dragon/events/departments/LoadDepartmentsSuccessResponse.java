/*
 * Success response that holds the department list by reference, as the request returned it, plus
 * the duration passed to the analytic success base class.
 */
package com.norvatra.dragon.events.departments;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;
import com.norvatra.dragon.network.Department;

import java.util.List;

public class LoadDepartmentsSuccessResponse extends AnalyticSuccessBusResponse {

    private final List<Department> departmentList;

    public LoadDepartmentsSuccessResponse(List<Department> result, long duration) {
        super(duration);
        departmentList = result;
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }
}
