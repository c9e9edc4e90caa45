/*
 * Success response carrying whether the device is disabled.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

public class DeviceDisableSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private final Boolean deviceDisabled;

    public DeviceDisableSuccessResponse(Boolean deviceDisabled) {
        this.deviceDisabled = deviceDisabled;
    }

    public boolean isDeviceDisabled() {
        // A null flag is read as not disabled, so callers always get a plain boolean.
        if (deviceDisabled == null) {
            return false;
        }
        return deviceDisabled;
    }
}
