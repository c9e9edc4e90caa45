/*
 * Number measured from a true-size capture, with a caller-given type and value. The capture is
 * kept, and all image-container calls are forwarded to it so its images are collected with this
 * value.
 */
package com.norvatra.dragon.form.gson.data;

import java.util.Set;

public class GSONNumberCapture extends GSONNumber implements GSONImageContainer {

    GSONCaptureTrueSize capture;

    public GSONNumberCapture(String type, GSONCaptureTrueSize capture, double value) {
        super(type, value);
        this.capture = capture;
    }

    @Override
    public void addImageContainerToSet(Set<GSONImageContainer> imageContainerSet) {
        capture.addImageContainerToSet(imageContainerSet);
    }

    @Override
    public void addImageToSet(Set<String> imageSet) {
        capture.addImageToSet(imageSet);
    }

    public GSONCaptureTrueSize getCapture() {
        return capture;
    }

    @Override
    public String getImageUUID() {
        return capture.getImageUUID();
    }

    @Override
    public float getZoom() {
        return capture.getZoom();
    }
}
