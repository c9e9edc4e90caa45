/*
 * Success response holding the loaded image bytes, the capture UUID and the zoom actually applied,
 * which is the stored zoom unless the request supplied one.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;

public class ReadImageFromDiskSuccessEvent extends AnalyticSuccessBusResponse {

    private final byte[] image;
    private final String imageUUID;
    private float  zoom;


    public ReadImageFromDiskSuccessEvent(long duration, String imageUUID, float zoom, byte[] image) {
        super(duration);
        this.image = image;
        this.zoom = zoom;
        this.imageUUID = imageUUID;

    }

    public byte[] getImage() {
        return image;
    }
    public String getImageUUID() {
        return imageUUID;
    }

    public float getZoom() {
        return this.zoom;
    }
}
