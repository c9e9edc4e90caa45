/*
 * Bus request that makes a given department current in local storage and returns the department
 * that storage then reports. The two factory methods wrap either the returned department or an
 * exception, each with the inherited duration.
 */
package com.norvatra.dragon.events.departments;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Department;

public class ChangeUserDepartmentRequest extends AbstractBusRequest<Department> {

    /**
     * Only this department's id is used, and it is written when executeOrThrow runs, not at
     * construction.
     */
    private final Department userDepartment;

    public ChangeUserDepartmentRequest(Department userDepartment) {
        this.userDepartment = userDepartment;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new ChangeUserDepartmentFailureResponse(e, duration);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Department department) {
        return new ChangeUserDepartmentSuccessResponse(department, duration);
    }

    @Override
    protected Department executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // Only the id is written. The returned object is read back from storage after the write,
        // so callers see what storage holds rather than the instance that was passed in.
        localStorage.setCurrentDepartment(userDepartment.getId());
        return localStorage.getDepartment();
    }
}
