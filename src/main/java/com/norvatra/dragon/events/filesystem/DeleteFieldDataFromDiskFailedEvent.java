/*
 * Failure response for a field deletion that carries the exception and elapsed time, and tags
 * analytics with the collection, form instance and field identifiers.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class DeleteFieldDataFromDiskFailedEvent extends AnalyticFailureBusResponse {

    public DeleteFieldDataFromDiskFailedEvent(String collectionUuid, String formInstanceId, String fieldId, Exception e, long duration){
        super(e, duration);

        addAnalyticParameter("Collection", collectionUuid);
        addAnalyticParameter("FormInstanceId", formInstanceId);
        addAnalyticParameter("FieldId", fieldId);
    }
}
