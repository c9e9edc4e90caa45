/*
 * Success response for a single field save, carrying the elapsed time and tagging analytics with
 * the collection, form instance id and field id.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;

public class WriteFieldDataToDiskSuccessEvent extends AnalyticSuccessBusResponse {

    public WriteFieldDataToDiskSuccessEvent(String collectionUuid, String formInstanceId, String fieldId, long duration) {
        super(duration);
        addAnalyticParameter("Collection", collectionUuid);
        addAnalyticParameter("FormInstanceId", formInstanceId);
        addAnalyticParameter("FieldId", fieldId);
    }
}
