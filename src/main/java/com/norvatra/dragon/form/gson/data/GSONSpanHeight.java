/*
 * Wraps one GSONCaptureSpanHeight as a multi-capture container, forwarding capture and zoom
 * lookups to it, and can wrap that same capture again as a GSONHeightCapture.
 */
package com.norvatra.dragon.form.gson.data;

public class GSONSpanHeight extends GSONAbstractMultiCaptureContainer {

    private final GSONCaptureSpanHeight capture;

    public GSONSpanHeight(GSONCaptureSpanHeight captureSpanHeight) {
        this.capture = captureSpanHeight;
    }

    @Override
    public GSONAbstractMultiCapture getCapture() {
        return capture;
    }

    @Override
    public float getZoom() {
        return capture.getZoom();
    }

    public GSONHeightCapture toHeight() {
        return new GSONHeightCapture(capture);
    }
}
