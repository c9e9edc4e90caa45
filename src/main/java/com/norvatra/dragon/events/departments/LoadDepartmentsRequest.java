/*
 * Bus request that lists the current user's departments from local storage. It returns the list
 * only when DepartmentLookup.hasDepartmentIds accepts it, and otherwise throws
 * NoDepartmentsException naming the user. The factory methods wrap either outcome together with
 * the inherited duration.
 */
package com.norvatra.dragon.events.departments;

import app.dragon.helpers.DepartmentLookup;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.exceptions.NoDepartmentsException;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Department;

import java.util.List;

public class LoadDepartmentsRequest extends AbstractBusRequest<List<Department>> {

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new LoadDepartmentsFailureResponse(e, duration);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(List<Department> result) {
        return new LoadDepartmentsSuccessResponse(result, duration);
    }

    @Override
    protected List<Department> executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        List<Department> departmentList;
        String username = localStorage.getCurrentUsername();
        // The list is keyed by whichever username local storage reports when executeOrThrow runs,
        // not when the request was built.
        departmentList = localStorage.listDepartments(username);
        // The helper decides what counts as having ids. A list it rejects is never returned, and
        // the exception below is thrown in its place.
        if (DepartmentLookup.hasDepartmentIds(departmentList)) {
            return departmentList;
        }
        throw new NoDepartmentsException(username + " has no departments");

    }
}
