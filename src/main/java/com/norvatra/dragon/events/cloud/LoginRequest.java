/*
 * Logs a user in from Auth0 credentials. It reads the email claim from the ID token, authenticates
 * with it and the access token against remote storage, stores the user locally, re-enables the
 * device and refreshes the user's departments. updateDepartmentMembership saves the department
 * list under the username and keeps the current department if it is still listed, otherwise it
 * picks the first one. Exceptions from authentication or storage propagate out of executeOrThrow,
 * and createFailureResponse wraps them in a LoginFailureResponse.
 */
package com.norvatra.dragon.events.cloud;

import org.greenrobot.eventbus.EventBus;

import com.auth0.android.jwt.JWT;
import com.auth0.android.result.Credentials;
import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.user.User;

import java.util.List;

public class LoginRequest extends AbstractBusRequest<Void> {
    private static final String TAG = "LoginRequest";
    private Credentials credentials;

    public LoginRequest(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    protected Void executeOrThrow(EventBus eb, LocalStorage lstor, RemoteStorage rstor) {
        String idToken = credentials.getIdToken();
        String username = "";
        // If decoding throws, the error is swallowed and username keeps its empty initial value,
        // so authentication still runs.
        try{
            JWT jwt = new JWT(idToken);
            username = jwt.getClaim("email").asString();
        }
        catch(Exception ex){
            ex.getMessage();
        }

        final User user = rstor.authenticate(username, credentials.getAccessToken());
        // The access token is set on the returned user before it is stored, so the stored user
        // carries it.
        user.setAccessToken(credentials.getAccessToken());
        lstor.setCurrentUser(user);
        lstor.setDeviceDisabled(false);
        // Departments are stored under the username returned by the server, not the email claim.
        updateDepartmentMembership(user.getUsername(), lstor, rstor);
        return null;
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void result) {
        return new LoginSuccessResponse();
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new LoginFailureResponse(e);
    }

    private void updateDepartmentMembership(String userWebId, LocalStorage lstor, RemoteStorage rstor) {
        //Get the list of Departments the user belongs to
        final List<Department> departments = rstor.listDepartments();

        //Save the list
        lstor.saveListItems(userWebId, departments);

        //No departments - set current department to empty string
        if (departments.isEmpty()) {
            lstor.setCurrentDepartment("");
            return;
        }

        //Look for the current department in the list
        final String currentDeptId = lstor.getCurrentDepartmentId();
        Department d = null;
        // The loop does not break, so if ids repeat, the last match is kept.
        for(Department x : departments) {
            if (x.id.equals(currentDeptId)) {
                d = x;
            }
        }
        //If there is none, set current to first one
        if (d == null) {
            d = departments.get(0);
        }

        lstor.setCurrentDepartment(d.getId());
    }
}
