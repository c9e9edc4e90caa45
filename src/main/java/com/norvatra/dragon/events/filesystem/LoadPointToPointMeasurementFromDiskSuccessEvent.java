package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;
import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;

/**
 * Success reply holding the point-to-point measurement built from the two stored points.
 */
public class LoadPointToPointMeasurementFromDiskSuccessEvent extends AndroidAbstractSuccessBusResponse {

    private GSONPointToPointMeasurement pointToPointMeasurement;

    public LoadPointToPointMeasurementFromDiskSuccessEvent(GSONPointToPointMeasurement pointToPointMeasurement) {
        this.pointToPointMeasurement = pointToPointMeasurement;
    }


    public GSONPointToPointMeasurement getPointToPointMeasurement() {
        return pointToPointMeasurement;
    }
}
