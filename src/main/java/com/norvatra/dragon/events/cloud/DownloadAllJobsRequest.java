/*
 * Bus request that lists jobs from remote storage for the stored current department, optionally
 * limited to the current user. Results and errors become analytics responses carrying the request
 * duration.
 */
package com.norvatra.dragon.events.cloud;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Job;
import com.norvatra.dragon.network.user.UserProfile;

import java.util.List;

public class DownloadAllJobsRequest extends AbstractBusRequest<List<Job>> {
    private static final String TAG = "DownloadAllJobsRequest";
    /**
     * When true, jobs are filtered by the user's profile id; when false, a null user id goes to
     * listJobs.
     */
    private final boolean onlyShowAssigned;

    public DownloadAllJobsRequest(boolean onlyShowAssigned) {
        this.onlyShowAssigned = onlyShowAssigned;
    }

    @Override
    protected DownloadAllJobsSuccessResponse createSuccessResponse(List<Job> result) {
        return new DownloadAllJobsSuccessResponse(duration, result);
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new DownloadAllJobsFailureResponse(e, duration);
    }

    private String getUserId(LocalStorage localStorage, RemoteStorage remoteStorage){
        UserProfile profile = localStorage.getUserProfile(remoteStorage);
        return profile.getId();
    }

    @Override
    protected List<Job> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        final String userId;
        // The profile lookup happens only when filtering.
        if(onlyShowAssigned){
            userId = getUserId(localStorage, remoteStorage);

        }else{
            userId = null;
        }

        // The department id is read when the request runs, not when it is built.
        return remoteStorage.listJobs(localStorage.getCurrentDepartmentId(), userId);
    }
}
