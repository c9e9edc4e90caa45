/*
 * Bus request that refreshes the department list for the current user, possibly resetting the
 * stored current department, and answers with the list read back from local storage under the
 * username.
 */
package com.norvatra.dragon.events.cloud;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Department;

import java.util.List;

public class DownloadDepartmentsRequest extends AbstractFormRequest<List<Department>> {

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<Department> departments) {
        return new DownloadDepartmentsSuccessResponse(departments, duration);
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new DownloadDepartmentsFailureResponse(e, duration);
    }

    @Override
    protected List<Department> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        String currentUsername = localStorage.getCurrentUsername();
        String currentDeptId = localStorage.getCurrentDepartmentId();

        // Throws when the user has no departments, so an empty list never reaches the success
        // response.
        updateDepartmentMembership(localStorage, remoteStorage, currentDeptId, currentUsername);

        // Reads the cache that updateDepartmentMembership just saved under the same username.
        return localStorage.listDepartments(currentUsername);
    }
}
