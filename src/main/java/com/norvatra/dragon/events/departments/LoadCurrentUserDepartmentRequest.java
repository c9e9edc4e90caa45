/*
 * Bus request that reads the current department from local storage. It returns the department when
 * one is present and otherwise throws NoDepartmentsException naming the user. The factory methods
 * wrap the department or the exception together with the inherited duration.
 */
package com.norvatra.dragon.events.departments;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.exceptions.NoDepartmentsException;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Department;

public class LoadCurrentUserDepartmentRequest extends AbstractBusRequest<Department> {

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new LoadCurrentUserDepartmentFailureResponse(e, duration);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Department response) {
        return new LoadCurrentUserDepartmentSuccessResponse(response, duration);
    }

    @Override
    protected Department executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {

        Department currentUserDepartment = localStorage.getDepartment();
        // A null department is the only failure case, and any non-null department is returned at
        // once without reading the username.
        if (currentUserDepartment != null) {
            return currentUserDepartment;
        }
        // The username is read only on this failure path, just to name the user in the exception
        // message.
        String username = localStorage.getCurrentUsername();
        throw new NoDepartmentsException("No current department set for " + username);
    }
}
