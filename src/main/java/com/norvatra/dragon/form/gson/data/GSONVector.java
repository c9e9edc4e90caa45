/*
 * Adapts a point-to-point capture as a data provider of type "pointtopoint" whose value is the
 * capture's vector value. Image collection, image id and zoom are forwarded to the capture itself.
 */
package com.norvatra.dragon.form.gson.data;

import java.util.Set;

public class GSONVector extends GSONAbstractDataProvider<GSONVectorValue> implements GSONImageContainer {

    private GSONCapturePointToPoint capture;

    public GSONVector(GSONCapturePointToPoint captureTraverse) {
        // The capture is dereferenced before the field is set, so a null capture fails at
        // construction; the provider's value is taken once, here.
        super("pointtopoint", captureTraverse.toVectorValue());
        this.capture = captureTraverse;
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

    public String toString() {
        // Asks the capture for a fresh vector value rather than reusing the one given to super at
        // construction.
        return "GSONVector{" +
                "value=" + capture.toVectorValue().toString() +
                "}";
    }
}
