package com.norvatra.dragon.form.gson.data;

import java.util.Set;

/**
 * A simple class to be extended by data containers that have multi captures; it implements
 * GSONImageContainer by delegating to the capture returned by {@link #getCapture()}.
 */
public abstract class GSONAbstractMultiCaptureContainer implements GSONImageContainer {
    /**
     * Unlike the getters below, this does not check getCapture() for null.
     */
    @Override
    public void addImageContainerToSet(Set<GSONImageContainer> set) {
        getCapture().addImageContainerToSet(set);
    }

    @Override
    public void addImageToSet(Set<String> set) {
        getCapture().addImageToSet(set);
    }

    /**
     * Specific method to return the correct image UUID for the multicapture.
     *
     * @return the UUID of the image that was the source of the capture
     */
    @Override
    public final String getImageUUID() {
        if (getPointA() != null) {
            return getPointA().getImageUUID();
        } else {
            return null;
        }
    }

    public GSONPointToPointMeasurement getMeasurement() {
        if (getCapture() != null) {
            return getCapture().getMeasurement();
        }
        return null;
    }

    public GSONTrueSize getPointA() {
        if (getCapture() != null) {
            return getCapture().getPointA();
        }
        return null;
    }

    public GSONTrueSize getPointB() {
        if (getCapture() != null) {
            return getCapture().getPointB();
        }
        return null;
    }

    /**
     * May return null; the getters below then return null, but the set-collecting methods do not.
     */
    protected abstract GSONAbstractMultiCapture getCapture();
}
