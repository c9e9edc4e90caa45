/*
 * Bus request for removing a list of jobs from local storage. For each job it lists the job's
 * collections, reconciles each collection's captures against an empty set, and passes the result
 * to removeUnused. After the loop the jobs' ids are added to deletedJobSet, which both replies
 * share. The success reply logs and carries that set, and the failure reply carries it together
 * with the requested list.
 */
package com.norvatra.dragon.events.jobs;

import app.dragon.helpers.AppLogger;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import app.asset.JobCollectionRecord;
import app.asset.AssetResult;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeleteJobRequest extends AbstractBusRequest<Void> {
    private final String TAG = DeleteJobRequest.class.getSimpleName();

    private List<AssetResult> jobsToDelete;
    /**
     * Filled in one step at the end of executeOrThrow, then handed to whichever reply is built.
     */
    private Set<AssetResult> deletedJobSet = new HashSet<>();

    public DeleteJobRequest(List<AssetResult> jobs) {
        this.jobsToDelete = jobs;
        // The shared data version is bumped when the request is built, before it runs, so list
        // requests built afterwards capture the newer version.
        CollectionDataVersion.bump();
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new DeleteJobFailureResponse(this.jobsToDelete, this.deletedJobSet, e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void result) {
        for (AssetResult asset : deletedJobSet) {
            AppLogger.info(TAG, "Deleted Job ID: " + asset.getId() + " Job Name: " + asset.getDisplayName());
        }
        return new DeleteJobSuccessResponse(this.deletedJobSet);
    }

    @Override
    protected Void executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        for (AssetResult jobData : jobsToDelete) {
        	// Kept raw and cast to JobCollectionRecord in the loop below; the list requests take
        	// the same call as a list of AssetListItem.
        	List collections = localStorage.listForms(jobData.getUuid());

            for (JobCollectionRecord collection : (List<JobCollectionRecord>) collections) {
            	// An empty set is passed as the captures to keep, and whatever reconcileCaptures
            	// returns goes to removeUnused.
            	localStorage.removeUnused(localStorage.reconcileCaptures(collection.getUuid(), new HashSet<>()));
            }
            localStorage.toUuidSet(collections);
        }
        // Ids come from the whole requested list, not from what the loop handled.
        deletedJobSet.addAll(localStorage.toIdSet(jobsToDelete));
        return null;
    }
}
