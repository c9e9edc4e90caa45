/*
 * Failure event for a job download. It carries the job web id and the number of collections saved
 * before the error, and passes the exception and duration to the analytic failure base.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

import app.presenter.CaptureUploadView;

public class DownloadJobFailureResponse extends AnalyticFailureBusResponse<CaptureUploadView.CaptureUploadListener> {
    private final String jobWebId;
    private final int partialCollectionCount;

    public DownloadJobFailureResponse(String jobWebId, Exception e, long duration, int partialCollectionCount){
        super(e, duration);
        this.jobWebId = jobWebId;
        this.partialCollectionCount = partialCollectionCount;
    }

    public String getJobWebId() {
        return jobWebId;
    }

    public int getPartialCollectionCount() {
        return partialCollectionCount;
    }
}
