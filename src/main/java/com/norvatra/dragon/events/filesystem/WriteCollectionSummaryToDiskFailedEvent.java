/*
 * Failure response for a collection summary write; it tags its analytics with the collection UUID
 * alongside the exception and duration.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class WriteCollectionSummaryToDiskFailedEvent extends AnalyticFailureBusResponse {

  public WriteCollectionSummaryToDiskFailedEvent(String collectionUuid, Exception exception, long duration) {
    super(exception, duration);
    addAnalyticParameter("Collection", collectionUuid);
  }
}
