/*
 * Analytics success response for job downloads that records JobCount beside Duration and sets the
 * label to JobDownload.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;
import com.norvatra.dragon.network.Job;

import java.util.List;

public class DownloadAllJobsSuccessResponse extends AnalyticSuccessBusResponse {
    private List<Job> jobs;
    public DownloadAllJobsSuccessResponse(long duration, List<Job> jobs) {
        super(duration);
        this.jobs = jobs;
        // A null list throws here, since its size is read.
        addAnalyticParameter("JobCount", jobs.size());
    }

    @Override
    public String getEventLabel() {
        return "JobDownload";
    }

    public List<Job> getJobs(){
        return this.jobs;
    }

}
