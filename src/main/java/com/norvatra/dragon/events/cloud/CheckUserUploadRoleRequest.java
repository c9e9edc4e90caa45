/*
 * Bus request that fetches the user's role for the stored current department, saves it locally,
 * and answers with the role read back through local storage. A role with no access blanks the
 * stored department and throws a DragonException naming the user and department; success and
 * failure responses both carry the request's duration.
 */
package com.norvatra.dragon.events.cloud;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.exceptions.DragonException;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.user.UserProfile;
import com.norvatra.dragon.network.user.UserRole;

public class CheckUserUploadRoleRequest extends AbstractFormRequest<UserRole> {

    private final Department userDepartment;

    public CheckUserUploadRoleRequest(Department userDepartment) {
        this.userDepartment = userDepartment;
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(UserRole result) {
        return new GetUserRoleSuccessResponse(result, duration);
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new GetUserRoleFailureResponse(e, duration);
    }

    /**
     * Saves the new role before checking it, so even a no-access role stays stored while the
     * department id is set to an empty string.
     */
    protected void updateCurrentUserRole(LocalStorage localStorage,
                                         RemoteStorage remoteStorage,
                                         String departmentId,
                                         UserProfile userProfile) {
        UserRole newUserRole = remoteStorage.getRole(departmentId);
        localStorage.setCurrentRole(newUserRole);
        if (newUserRole.noAccess()) {
            localStorage.setCurrentDepartment("");
            throw new DragonException("No access rights declared for "
                    + userProfile.getUsername() + "(" + userProfile.getId()
                    + ") on department " + departmentId);
        }
    }

    @Override
    protected UserRole executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // The profile is loaded only to name the user and id in the no-access message.
        UserProfile userProfile = localStorage.getUserProfile(remoteStorage);
        String currentDeptId = localStorage.getCurrentDepartmentId();
        updateCurrentUserRole(localStorage, remoteStorage, currentDeptId, userProfile);
        // Reads the role back through local storage instead of returning the fetched object.
        return localStorage.getUserRole(remoteStorage);
    }
}
