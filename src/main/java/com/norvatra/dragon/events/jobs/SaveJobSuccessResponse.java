/*
 * Success reply carrying the job record created by the save request, returned unchanged by
 * getJobDescriptor.
 */
package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import app.asset.AssetResult;

public class SaveJobSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private AssetResult jobDescriptor;

    public SaveJobSuccessResponse(AssetResult jobDescriptor) {
        this.jobDescriptor = jobDescriptor;
    }

    public AssetResult getJobDescriptor() {
        return jobDescriptor;
    }
}
