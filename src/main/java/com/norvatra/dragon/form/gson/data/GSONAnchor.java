/*
 * Provider value built from a point-to-point capture. The constructor derives the anchor value
 * (bearing, distance, pitch) from the capture's measurement and keeps the capture, and every image
 * query delegates to it.
 */
package com.norvatra.dragon.form.gson.data;

import java.util.Set;

public class GSONAnchor extends GSONAbstractDataProvider<GSONAnchorValue>
        implements GSONImageContainer {
    @SuppressWarnings("unused")
    private GSONCapturePointToPoint capture;

    public GSONAnchor(GSONCapturePointToPoint capture) {
        // The capture is dereferenced before it is stored, so a null capture fails here.
        super("pointtopoint", capture.toAnchorValue());
        this.capture = capture;
    }

    @Override
    public void addImageContainerToSet(Set<GSONImageContainer> set) {
        capture.addImageContainerToSet(set);
    }

    @Override
    public void addImageToSet(Set<String> set) {
        capture.addImageToSet(set);
    }

    public GSONCapturePointToPoint getCapture() {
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

    @Override
    public String toString() {
        // Builds a fresh anchor value from the capture instead of reading the one held by the
        // superclass.
        return "GSONAnchor{" +
                "value=" + capture.toAnchorValue().toString() +
                '}';
    }
}
