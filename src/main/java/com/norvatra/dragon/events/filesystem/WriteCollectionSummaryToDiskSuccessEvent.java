/*
 * Success response for a collection summary write, recording the duration and tagging analytics
 * with the collection UUID.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;

public class WriteCollectionSummaryToDiskSuccessEvent extends AnalyticSuccessBusResponse {
  public WriteCollectionSummaryToDiskSuccessEvent(String collectionUuid, long duration) {
    super(duration);
    addAnalyticParameter("Collection", collectionUuid);
  }
}
