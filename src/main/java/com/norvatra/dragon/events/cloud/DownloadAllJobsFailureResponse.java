/*
 * Analytics failure of the job download, passing the exception and request duration to its base,
 * typed for the capture upload listener.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

import app.presenter.CaptureUploadView;

public class DownloadAllJobsFailureResponse extends AnalyticFailureBusResponse<CaptureUploadView.CaptureUploadListener> {
    public DownloadAllJobsFailureResponse(Exception e, long duration) {
        super(e, duration);
    }
}
