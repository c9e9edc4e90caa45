/*
 * Finds one capture of a collection and loads its thumbnail. It reads the collection, parses its
 * form's stored schema JSON into a Form, and lets the collection choose the capture from that
 * schema. The result list holds that one payload, or nothing when no capture is chosen. Unlike the
 * single-thumbnail request, no crop step runs before the thumbnail is read.
 */
package com.norvatra.dragon.events.filesystem;

import app.dragon.helpers.AppLogger;

import app.measurement.EncodedPayload;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractImageBusRequest;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.form.gson.schema.GSONParent;
import com.norvatra.dragon.network.fields.Form;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Collection;

import java.util.ArrayList;

public class ReadThumbnailForCollectionRequestEvent extends AbstractImageBusRequest<ArrayList<EncodedPayload>> {

    private static final String TAG = ReadThumbnailForCollectionRequestEvent.class.getSimpleName();

    private final String collectionUuid;

    public ReadThumbnailForCollectionRequestEvent(String collectionUuid) {
        this.collectionUuid = collectionUuid;
    }

    /**
     * As in the single-thumbnail request, a missing thumbnail is logged and yields a payload with
     * a null image, and the zoom is cut to an int.
     */
    private EncodedPayload getImage(LocalStorage localStorage, Capture capture) {
        byte[] image = null;
        try {
            image = localStorage.loadThumbnail(capture.getUuid());
        } catch (IllegalStateException ise) {
            // If we still have the capture item but no picture something is wrong, so log exception.
            AppLogger.error(TAG, "MissingImage", ise,
                    "captureUuid", capture.getUuid());
        }
        return new EncodedPayload(capture.getUuid(), capture.getWebId(), image, capture.getZoom().intValue(), capture.isCorrupt());
    }


    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new ReadThumbnailFailureEvent(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(ArrayList<EncodedPayload> result) {
        // Reports through the same success event type as the single-thumbnail request.
        return new ReadSingleThumbnailSuccessEvent(result);
    }

    @Override
    protected ArrayList<EncodedPayload> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        ArrayList<EncodedPayload> result = new ArrayList<>();
        Collection collection = localStorage.getCollection(collectionUuid);
        // The schema is looked up by the UUID of the collection's own form and parsed from its
        // stored JSON.
        Form schemaForm = GSONParent.fromJsonToForm(localStorage.getFormJson(collection.getForm().getUuid()));
        String captureUuid = collection.getFirstTrueSizeOrRequired(schemaForm);
        // Finding no capture is not a failure: an empty list is sent, so hasNoImages() is true for
        // the receiver.
        if (captureUuid == null){
            return result;
        }
        Capture capture = localStorage.getCapture(captureUuid);
        result.add(getImage(localStorage,capture));
        return result;
    }
}
