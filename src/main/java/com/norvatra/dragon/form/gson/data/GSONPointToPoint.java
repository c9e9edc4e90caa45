/*
 * Container for a point-to-point capture: it gives the capture to the multi-capture base, reports
 * its zoom, and converts it into a GSONVector.
 */
package com.norvatra.dragon.form.gson.data;

public class GSONPointToPoint extends GSONAbstractMultiCaptureContainer {

    private final GSONCapturePointToPoint capture;

    public GSONPointToPoint(GSONCapturePointToPoint capture) {
        this.capture = capture;
    }

    @Override
    protected GSONAbstractMultiCapture getCapture() {
        return capture;
    }

    @Override
    public float getZoom() {
        return capture.getZoom();
    }

    public GSONVector toVector() {
        // Builds a new vector on every call.
        return new GSONVector(capture);
    }

}
