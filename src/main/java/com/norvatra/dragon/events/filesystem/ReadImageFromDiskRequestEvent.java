/*
 * Loads one capture's full image from local storage. If needed, it first crops the image at either
 * the capture's stored zoom or a zoom given by the caller, then reports the bytes with the zoom
 * used. executeOrThrow fills the zoom and image fields that createSuccessResponse later reads, so
 * it must run first.
 */
package com.norvatra.dragon.events.filesystem;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractImageBusRequest;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Capture;

/**
 * Load the image for the capture with given UUID.
 *
 * <p>
 * The event will default to getting the zoom from the Capture in the database. To override this
 * provide an explicit zoom in the event.
 * </p>
 *
 */
public class ReadImageFromDiskRequestEvent extends AbstractImageBusRequest<Void> {

    private final String imageIdentifier;

    /**
     * Stays 0 with the one-argument constructor until the capture is read, so a failure before
     * that reports a zoom of 0.
     */
    private float  zoom;
    private  boolean zoomRequired;
    private byte[] image;


    public ReadImageFromDiskRequestEvent(String imageUUID) {
        this.imageIdentifier = imageUUID;
        this.zoomRequired = true;
    }

    public ReadImageFromDiskRequestEvent(String imageUUID, float zoom) {
        this.imageIdentifier = imageUUID;
        this.zoom = zoom;
        this.zoomRequired = false;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new ReadImageFromDiskFailureEvent(e, duration, imageIdentifier, zoom);
    }

    public String getImageUUID() {
        return this.imageIdentifier;
    }
    public float getZoom() {
        return this.zoom;
    }


    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void result) {
        return new ReadImageFromDiskSuccessEvent(duration,imageIdentifier, zoom, image );
    }

    @Override
    protected Void   executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {


        Capture capture = localStorage.getCapture(imageIdentifier);
        // Only the one-argument constructor sets zoomRequired, so an explicit zoom is never
        // replaced by the stored one.
        if(zoomRequired ){
            this.zoom = capture.getZoom();
        }
        // Runs before loadImage, so the image read next is whatever this step leaves in storage
        // for the capture.
        cropAndOverrideImageIfNeeded(capture.getUuid(),zoom,localStorage);

        image = localStorage.loadImage(capture.getUuid());
        return null;
    }

}
