/*
 * Rebuilds the stored summary for one collection. It loads the collection, asks the form for its
 * title and first location, and resolves that location to a geographic point. It then runs the
 * form's defaults and checks on the collection. Finally it saves the title, coordinates, validity,
 * status, site type, map colour and asset symbol through saveCalibrationData. Success and failure
 * responses both carry the collection UUID and the inherited duration.
 */
package com.norvatra.dragon.events.filesystem;

import app.dragon.helpers.CaptureLocations;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fields.Form;

public class WriteCollectionSummaryDataToDiskEvent extends AbstractBusRequest<Void> {

  private final String TAG = WriteCollectionSummaryDataToDiskEvent.class.getSimpleName();
  private final String collectionUuid;
  private final Form form;

  public WriteCollectionSummaryDataToDiskEvent(String collectionUuid, Form form) {
    this.collectionUuid = collectionUuid;
    this.form = form;
    // The data version is bumped when the request is built, not when it runs, so it changes even
    // if the write later fails.
    CollectionDataVersion.bump();
  }

  @Override
  protected AbstractFailureBusResponse createFailureResponse(Exception failureException) {
    return new WriteCollectionSummaryToDiskFailedEvent(collectionUuid, failureException, duration);
  }

  @Override
  protected AbstractSuccessBusResponse createSuccessResponse(Void result) {
    return new WriteCollectionSummaryToDiskSuccessEvent(collectionUuid, duration);
  }

  @Override
  protected Void executeOrThrow(EventBus busService, LocalStorage localStorage, RemoteStorage remoteStorage) {

    Collection collection = localStorage.getCollection(collectionUuid);
    String locationToUse = form.getFirstLocation(collection);
    String collectionTitle = form.getCollectionTitle(collection);

    final GSONGeographicLocation fieldLocation = CaptureLocations.resolveFieldLocation(localStorage, collection, locationToUse);

    // The default asset type is applied before the checks run, and the getters passed to
    // saveCalibrationData below read the state these calls leave behind.
    collection.applyDefaultAssetType(form);
    collection.checkValidity(form);
    collection.checkStatus(form);
    collection.checkSiteType(form);
    collection.checkMapColor(form);
    collection.checkAssetType(form);

    localStorage.saveCalibrationData(collection.getUuid(),
        collectionTitle,
        fieldLocation.getLatitude(),
        fieldLocation.getLongitude(),
        collection.isValid(),
        collection.getStatus(),
        collection.getSiteType(),
        collection.getMapColor(),
        collection.getAssetSymbolId(),
        collection.getAssetSymbolColor());
    return null;
  }
}
