/*
 * Bus request that resolves the application's logs folder through FileUtils. It returns the folder
 * in a GetLogsDirectorySuccessResponse, or a GetLogsDirectoryFailureResponse if resolution throws.
 * Neither storage nor the bus is used.
 */
package com.norvatra.dragon.events.filesystem;

import app.dragon.helpers.FileUtils;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import java.io.File;

public class GetLogsDirectoryRequest extends AbstractBusRequest<File> {

    private final Context applicationContext;

    public GetLogsDirectoryRequest(Context applicationContext){
        // Keeps only the application-wide context, so the request does not hold on to an Activity
        // or other short-lived context passed in. A null argument throws here.
        this.applicationContext = applicationContext.getApplicationContext();
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new GetLogsDirectoryFailureResponse(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(File result) {
        return new GetLogsDirectorySuccessResponse(result);
    }

    @Override
    protected File executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage){
        File logPath = FileUtils.getLogsFolder(applicationContext);
        return logPath;
    }

}
