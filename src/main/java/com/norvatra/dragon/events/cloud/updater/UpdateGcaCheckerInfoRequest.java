package com.norvatra.dragon.events.cloud.updater;

import app.dragon.helpers.AppLogger;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Version;

/**
 * Asks remote storage for the version through getGpsVersion, stamps the check time and reads the
 * stored updater state. Both the version and that state reach UpdateGcaCheckerInfoSuccessResponse.
 * A failure is shared with the field check as UpdateCheckerInfoFailureResponse.
 * createSuccessResponse relies on executeOrThrow having set lastState first.
 */
public class UpdateGcaCheckerInfoRequest extends AbstractBusRequest<Version> {

    private final String TAG = UpdateGcaCheckerInfoRequest.class.getSimpleName();
    private final int currentVersionCode;
    /**
     * Set only inside executeOrThrow, so it is null before that call. It is handed to the success
     * response as read.
     */
    private UpdaterPrefs.UpdaterState lastState;

    public UpdateGcaCheckerInfoRequest(int currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new UpdateCheckerInfoFailureResponse(e);
    }

    @Override
    protected Version executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) throws Exception {
        Version version = remoteStorage.getGpsVersion();

        // Runs only after the remote call succeeds, so an exception from getGpsVersion leaves the
        // stored timestamp untouched.
        localStorage.setTimestamp(System.currentTimeMillis());

        lastState = localStorage.getStatus();
        // Logged at verbose level, unlike the field check. No comparison with currentVersionCode
        // happens here.
        AppLogger.verbose(TAG, "NewVersion", "latestVersion", version.getVersion(), "currentVersion", currentVersionCode);
        return version;
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Version version) {
        return new UpdateGcaCheckerInfoSuccessResponse(version, lastState);
    }
}
