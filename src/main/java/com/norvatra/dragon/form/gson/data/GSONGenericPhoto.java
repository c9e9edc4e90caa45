package com.norvatra.dragon.form.gson.data;

import java.util.Set;

/**
 * GSON version of data captured using the camera.
 */
public class GSONGenericPhoto extends GSONAbstractCaptureContainer implements GSONImageContainer {
    /**
     * A null capture is allowed: image collection is skipped, the UUID is null and the zoom is
     * 1.0, through the base helpers.
     */
    @SuppressWarnings("unused")
    private GSONCaptureGenericPhoto capture;

    /**
     * Required argument for GSON creation.
     *
     * @param capture Metadata about the generic photo capture.
     */
    public GSONGenericPhoto(GSONCaptureGenericPhoto capture) {
        this.capture = capture;
    }

    @Override
    public void addImageContainerToSet(Set<GSONImageContainer> set) {
        addImageContainerToSet(set, capture);
    }

    @Override
    public void addImageToSet(Set<String> set) {
        addImageToSet(set, capture);
    }

    public GSONCaptureGenericPhoto getCapture() {
        return capture;
    }

    public String getImageUUID() {
        return getImageUUID(capture);
    }

    public float getZoom() {
        return getZoom(capture);
    }
}
