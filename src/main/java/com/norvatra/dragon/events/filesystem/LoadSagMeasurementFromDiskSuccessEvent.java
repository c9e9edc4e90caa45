/*
 * Success response carrying the sag measurement built from the three stored points.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;
import com.norvatra.dragon.form.gson.data.GSONSagMeasurement;

public class LoadSagMeasurementFromDiskSuccessEvent extends AndroidAbstractSuccessBusResponse {

    private GSONSagMeasurement sagMeasurement;

    public LoadSagMeasurementFromDiskSuccessEvent(GSONSagMeasurement sagMeasurement) {
        this.sagMeasurement = sagMeasurement;
    }


    public GSONSagMeasurement getSagMeasurement() {
        return sagMeasurement;
    }
}
