/*
 * Failure response for a thumbnail resize, carrying only the exception.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class SaveThumbnailToDiskFailureEvent extends AbstractFailureBusResponse {
  public SaveThumbnailToDiskFailureEvent(Exception exception) {
    super(exception);
  }
}
