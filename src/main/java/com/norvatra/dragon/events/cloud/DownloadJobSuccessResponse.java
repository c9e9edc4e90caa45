/*
 * Success event for a job download. The collection count and failed capture count are recorded
 * only as analytic parameters, while the job web id has a getter.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;

public class DownloadJobSuccessResponse extends AnalyticSuccessBusResponse {
    private final String jobWebId;

    public DownloadJobSuccessResponse(String jobWebId, int collectionCount, long duration, int failedCaptureCount){
        super(duration);
        this.jobWebId = jobWebId;
        addAnalyticParameter("CollectionCount", collectionCount);
        addAnalyticParameter("FailedCaptureCount", failedCaptureCount);
    }

    public String getJobWebId() {
        return jobWebId;
    }
}
