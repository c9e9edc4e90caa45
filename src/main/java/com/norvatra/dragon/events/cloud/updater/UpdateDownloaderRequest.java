/*
 * Fetches the update file for one version and reuses a locally stored copy when one exists.
 * executeOrThrow produces the file. createSuccessResponse wraps that file, and
 * createFailureResponse wraps any exception raised on the way.
 */
package com.norvatra.dragon.events.cloud.updater;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Version;

import java.io.File;

public class UpdateDownloaderRequest extends AbstractBusRequest<File> {

    private final File updatesDirectory;
    private final Version version;

    public UpdateDownloaderRequest(File updatesDirectory, Version version) {
        this.updatesDirectory = updatesDirectory;
        this.version = version;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new UpdateDownloaderFailureResponse(e);
    }

    @Override
    protected File executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) throws Exception {
        // The status is set before anything else, so it stays UPDATING whether the cached file is
        // returned or the download throws.
        localStorage.setStatus(UpdaterPrefs.UpdaterState.UPDATING);

        // Reuse an APK that was already downloaded for this version
        if(localStorage.hasApk(version.getId())){
            // The path is built from updatesDirectory and the version id instead of being asked
            // from local storage. It points at the stored copy only if saveApk writes to that same
            // directory and name.
            return new File(updatesDirectory, version.getId());
        }
        // rd.bytes() reads the whole response body into memory before local storage saves it and
        // returns the resulting file.
        ResponseBody rd = remoteStorage.downloadFile(version.getFile());
        return localStorage.saveApk(version.getId(), rd.bytes());
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(File file) {
        return new UpdateDownloaderSuccessResponse(file);
    }
}
