/*
 * Shared helper for form requests that refreshes the user's department list from remote storage,
 * caches it locally under the username, and moves the stored current department to the first
 * listed one when the current id is not in the list.
 */
package com.norvatra.dragon.events.cloud;

import app.dragon.helpers.DepartmentLookup;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.exceptions.DragonException;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Department;

import java.util.List;

public abstract class AbstractFormRequest<T> extends AbstractBusRequest<T> {
    protected void updateDepartmentMembership(LocalStorage localStorage,
                                              RemoteStorage remoteStorage,
                                              String currentDeptId,
                                              String currentUsername) {
        List<Department> departmentList = remoteStorage.listDepartments();
        localStorage.saveListItems(currentUsername, departmentList);
        // The list is saved before this check, so an empty list still replaces the cache before
        // the DragonException aborts the call.
        if (departmentList.isEmpty()) {
            throw new DragonException("No Departments for: " + currentUsername);
        }
        if(!DepartmentLookup.containsDepartment(currentDeptId, departmentList)){
            Department newDepartment = !departmentList.isEmpty() ? departmentList.get(0) : null;
            String departmentId = newDepartment != null ? newDepartment.getId() : "";
            localStorage.setCurrentDepartment(departmentId);
        }
    }
}
