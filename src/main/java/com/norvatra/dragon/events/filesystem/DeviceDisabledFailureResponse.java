/*
 * Failure response that carries only the exception, paired by name with
 * DeviceDisableSuccessResponse.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class DeviceDisabledFailureResponse extends AbstractFailureBusResponse {

    public DeviceDisabledFailureResponse(Exception e) {
        super(e);
    }
}
