/*
 * Base for single-camera capture records that holds a type, an identifier, a timestamp, a camera
 * and a device, and routes image lookups to the camera. Each image query checks the camera for
 * null first. A capture without a camera therefore adds no image to the sets, reports a null image
 * UUID and reports a zoom of 1.0.
 */
package com.norvatra.dragon.form.gson.data;

import java.util.Set;

/**
 * GSON version of data captured using the camera.
 */
public abstract class GSONAbstractCapture implements GSONImageContainer {
    @SuppressWarnings("unused")
    private final String type;
    @SuppressWarnings("unused")
    @Deprecated
    private final String uuid;
    @SuppressWarnings("unused")
    private final long timestamp;
    @SuppressWarnings("unused")
    private final GSONCamera camera;
    @SuppressWarnings("unused")
    private final String device;

    /**
     * Subclasses supply the type string, and every value is stored exactly as given, with no
     * checks.
     */
    public GSONAbstractCapture(String type, String uuid, long timestamp, GSONCamera camera, String device) {
        this.type = type;
        this.uuid = uuid;
        this.timestamp = timestamp;
        this.camera = camera;
        this.device = device;
    }

    public void addImageContainerToSet(Set<GSONImageContainer> set) {
        if (camera != null) {
            camera.addImageContainerToSet(set);
        }
    }

    public void addImageToSet(Set<String> set) {
        if (camera != null) {
            camera.addImageToSet(set);
        }
    }

    public GSONCamera getCamera() {
        return camera;
    }

    public String getImageUUID() {
        String imageUuid = null;

        // retrieve the image uuid when it exists
        if (camera != null) {
            imageUuid = camera.getImageUUID();
        }

        return imageUuid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public float getZoom() {
        // 1.0 is the result when there is no camera to read a zoom from.
        float zoom = 1.0f;

        // retrieve the zoom level when it exists
        if (camera != null) {
            zoom = camera.getZoom();
        }

        return zoom;
    }
}
