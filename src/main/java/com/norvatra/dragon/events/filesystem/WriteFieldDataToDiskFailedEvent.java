/*
 * Failure response for a single field save, carrying the exception and elapsed time and tagging
 * analytics with the collection, form instance id and field id.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class WriteFieldDataToDiskFailedEvent extends AnalyticFailureBusResponse {
    public WriteFieldDataToDiskFailedEvent(String collectionUuid, String formInstanceId, String fieldId, Exception exception, long duration) {
        super(exception, duration);
        addAnalyticParameter("Collection", collectionUuid);
        addAnalyticParameter("FormInstanceId", formInstanceId);
        addAnalyticParameter("FieldId", fieldId);
    }
}
