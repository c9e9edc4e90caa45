/*
 * Success response for the field update check. It carries the fetched version together with the
 * updater status that local storage held when the check ran.
 */
package com.norvatra.dragon.events.cloud.updater;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.network.Version;

public class UpdateFieldCheckerInfoSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private final Version version;
    private final UpdaterPrefs.UpdaterState lastState;

    public UpdateFieldCheckerInfoSuccessResponse(Version version, UpdaterPrefs.UpdaterState lastState) {
        this.version = version;
        this.lastState = lastState;
    }

    public UpdaterPrefs.UpdaterState getLastState() {
        return lastState;
    }

    public Version getVersion() {
        return version;
    }
}
