/*
 * Failure response shared by the point-to-point and sag measurement loads, wrapping only the
 * exception.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class LoadMeasurementFromDiskFailedEvent extends AbstractFailureBusResponse {
    public LoadMeasurementFromDiskFailedEvent(Exception exception) {
        super(exception);
    }
}
