/*
 * Height taken from a span-height capture, stored under the type "spanheight" as the absolute
 * vertical distance of the capture's measurement. It keeps the capture and answers every
 * image-container call by forwarding to it, so collecting images from this height gathers those of
 * the underlying capture.
 */
package com.norvatra.dragon.form.gson.data;

import java.util.Set;

public class GSONHeightCapture extends GSONHeight implements GSONImageContainer {

    private final GSONCaptureSpanHeight capture;

    public GSONHeightCapture(GSONCaptureSpanHeight capture) {
        // Whatever the user selected between top / bottom, the height is the same, do not keep negative value.
        super("spanheight", Math.abs(capture.getMeasurement().getVerticalDistance()));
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

    public GSONCaptureSpanHeight getCapture() {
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
