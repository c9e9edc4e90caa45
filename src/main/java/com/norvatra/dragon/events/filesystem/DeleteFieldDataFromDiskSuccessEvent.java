/*
 * Success response for a field deletion that records the elapsed time and tags analytics with the
 * collection, form instance and field identifiers.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;

public class DeleteFieldDataFromDiskSuccessEvent extends AnalyticSuccessBusResponse {

    public DeleteFieldDataFromDiskSuccessEvent(String collectionUuid, String formInstanceId, String fieldId, long duration){
        super(duration);

        addAnalyticParameter("Collection", collectionUuid);
        addAnalyticParameter("FormInstanceId", formInstanceId);
        addAnalyticParameter("FieldId", fieldId);
    }
}
