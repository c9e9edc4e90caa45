/*
 * Success event carrying the fetched user role, with the elapsed duration passed to the analytic
 * success base.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;
import com.norvatra.dragon.network.user.UserRole;

public class GetUserRoleSuccessResponse extends AnalyticSuccessBusResponse {
    private final UserRole userRole;

    public UserRole getUserRole() {
        return userRole;
    }

    public GetUserRoleSuccessResponse(UserRole userRole, long duration) {
        super(duration);
        this.userRole = userRole;
    }
}
