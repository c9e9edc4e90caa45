/*
 * Wraps a single GSONCaptureTrueSize and exposes its angles, laser distance, target location,
 * camera image and zoom, and acts as an image container that can be collected into sets. When no
 * capture is held, the numeric getters return 0 and getTargetLocation returns null, so callers
 * cannot tell a missing capture from a real zero. Image and set handling go through inherited
 * helpers, which receive the capture as an argument.
 */
package com.norvatra.dragon.form.gson.data;

import java.util.Set;

public class GSONTrueSize extends GSONAbstractCaptureContainer implements GSONImageContainer{

    private GSONCaptureTrueSize capture;

    public GSONTrueSize(GSONCaptureTrueSize capture) {
        this.capture = capture;
    }

    @Override
    public void addImageContainerToSet(Set<GSONImageContainer> set) {
        // Passes the held capture to the inherited two-argument overload, which decides how a
        // capture is added to the set.
        addImageContainerToSet(set, capture);
    }

    @Override
    public void addImageToSet(Set<String> set) {
        addImageToSet(set, capture);
    }

    public double getBackBearingRadians() {
        if (capture == null) {
            return 0;
        }
        return capture.getBackBearingRadians();
    }

    public double getBearingRadians() {
        if (capture == null) {
            return 0;
        }
        return capture.getBearingRadians();
    }

    public GSONCaptureTrueSize getCapture() {
        return capture;
    }

    public GSONCamera getImage() {
        // hasCamera comes from the parent class; null is returned whenever it reports no camera,
        // including for a null capture.
        if (hasCamera(capture))
            return capture.getCamera();
        return null;
    }

    @Override
    public String getImageUUID() {
        return getImageUUID(capture);
    }

    public double getLaserDistanceMeters() {
        if (capture == null) {
            return 0;
        }
        return capture.getLaserDistanceMeters();
    }

    public double getPitchRadians() {
        if (capture == null) {
            return 0;
        }
        return capture.getPitchRadians();
    }

    public double getRelativeBearingRadians() {
        if (capture == null) {
            return 0;
        }
        // Requires the capture to carry an orientation; only the capture itself is checked for
        // null here.
        return capture.getOrientation().getRelativeBearingRadians();
    }

    public GSONGeographicLocation getTargetLocation() {
        if (capture == null) {
            return null;
        }
        return capture.getTargetLocation();
    }

    @Override
    public float getZoom() {
        return getZoom(capture);
    }
}
