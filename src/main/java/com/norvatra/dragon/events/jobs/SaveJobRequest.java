/*
 * Bus request that creates a job record in local storage from a name and a form, and returns the
 * created record in a success reply or the exception in a failure reply.
 */
package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.form.Form2;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import app.asset.AssetResult;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

public class SaveJobRequest extends AbstractBusRequest<AssetResult> {

    private final String jobName;
    private final Form2 formDescriptor;

    public SaveJobRequest(String jobName, Form2 formDescriptor) {
        this.jobName = jobName;
        this.formDescriptor = formDescriptor;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception exception) {
        return new SaveJobFailureResponse(exception);
    }


    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(AssetResult jobDescriptor) {
        return new SaveJobSuccessResponse(jobDescriptor);
    }

    @Override
    protected AssetResult executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
    	// A new random UUID is made on each run, and the name is trimmed, so "  Site A " is stored
    	// as "Site A". The form's UUID and display name and the current department id are stored
    	// with it. The second argument is always null here.
    	return localStorage.createAssetRecord(UUID.randomUUID().toString(), null, jobName.trim(), formDescriptor.getUuid(), formDescriptor.getDisplayName(), localStorage.getCurrentDepartmentId());
    }
}
