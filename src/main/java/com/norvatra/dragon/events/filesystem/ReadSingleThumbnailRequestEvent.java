/*
 * Loads thumbnails for a list of capture UUIDs. It first runs the crop step for each capture at
 * its stored zoom. It returns one payload per UUID in list order, so an empty list gives an empty
 * result. A missing thumbnail is logged and sent with a null image rather than failing the batch,
 * while any other exception ends the whole request with a ReadThumbnailFailureEvent.
 */
package com.norvatra.dragon.events.filesystem;

import app.dragon.helpers.AppLogger;

import app.measurement.EncodedPayload;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractImageBusRequest;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Capture;

import java.util.ArrayList;
import java.util.List;

public class ReadSingleThumbnailRequestEvent extends AbstractImageBusRequest<ArrayList<EncodedPayload>> {

    private static final String TAG = ReadSingleThumbnailRequestEvent.class.getSimpleName();

    private final List<String> imageIds;

    public ReadSingleThumbnailRequestEvent(List<String> imageUuid) {
        this.imageIds = imageUuid;
    }

    /**
     * Wraps the capture's UUID, web ID, thumbnail bytes, zoom and corrupt flag; intValue() drops
     * any fraction of the zoom, e.g. 2.5 becomes 2.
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
        return new ReadSingleThumbnailSuccessEvent(result);
    }

    @Override
    protected ArrayList<EncodedPayload> executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        ArrayList<EncodedPayload> result = new ArrayList<>();

        for(String imageUuid:imageIds){
            Capture capture = localStorage.getCapture(imageUuid);
            // Runs before the thumbnail is read, at the capture's own stored zoom.
            cropAndOverrideImageIfNeeded(capture.getUuid(),capture.getZoom(),localStorage);
            result.add(getImage(localStorage,capture));
        }


        return result;

    }
}
