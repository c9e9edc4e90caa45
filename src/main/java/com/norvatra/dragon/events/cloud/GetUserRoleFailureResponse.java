/*
 * Failure event for fetching the user role, passing the exception and elapsed duration to the
 * analytic failure base.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

import app.presenter.CaptureUploadView;

public class GetUserRoleFailureResponse extends AnalyticFailureBusResponse<CaptureUploadView.CaptureUploadListener> {
    public GetUserRoleFailureResponse(Exception e, long duration) {
        super(e, duration);
    }
}
