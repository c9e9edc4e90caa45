/*
 * Analytics success response carrying the department list with only the Duration parameter; unlike
 * the job response it adds no count and keeps the default Success label.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;
import com.norvatra.dragon.network.Department;

import java.util.List;

public class DownloadDepartmentsSuccessResponse extends AnalyticSuccessBusResponse {
    private final List<Department> departmentList;

    public DownloadDepartmentsSuccessResponse(List<Department> departmentList, long duration) {
        super(duration);
        this.departmentList = departmentList;
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }
}
