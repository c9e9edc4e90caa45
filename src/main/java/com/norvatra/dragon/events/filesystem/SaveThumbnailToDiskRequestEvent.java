/*
 * Resizes the stored thumbnail of one image by a scale factor. The work yields no value, so
 * success sends an empty SaveThumbnailToDiskResponseEvent and any exception is wrapped in
 * SaveThumbnailToDiskFailureEvent.
 */
package com.norvatra.dragon.events.filesystem;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

public class SaveThumbnailToDiskRequestEvent extends AbstractBusRequest<Void> {

  private final String imageUUID;
  private final float scale;

  public SaveThumbnailToDiskRequestEvent(String imageUUID, float scale) {
    this.imageUUID = imageUUID;
    this.scale = scale;
  }

  @Override
  protected AbstractFailureBusResponse createFailureResponse(Exception failureException) {
    return new SaveThumbnailToDiskFailureEvent(failureException);
  }

  @Override
  protected AbstractSuccessBusResponse createSuccessResponse(Void result) {
    return new SaveThumbnailToDiskResponseEvent();
  }

  @Override
  protected Void executeOrThrow(EventBus busService, LocalStorage localStorage, RemoteStorage remoteStorage) {
    // The scale goes straight to local storage with no range check here.
    localStorage.resizeThumbnail(imageUUID, scale);
    return null;
  }
}
