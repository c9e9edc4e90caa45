package com.norvatra.dragon.form.gson.data;

import java.util.Set;

/**
 * A simple class to be extended by data containers that have captures (if you extend this
 * class you must implement GSONImageContainer directly, since this class does not implement that
 * interface)
 */
public abstract class GSONAbstractCaptureContainer {
    /**
     * A null capture is skipped, so subclasses may pass an unset capture field directly.
     */
    protected void addImageContainerToSet(Set<GSONImageContainer> set, GSONAbstractCapture capture) {
        if (capture != null) {
            capture.addImageContainerToSet(set);
        }
    }

    protected void addImageToSet(Set<String> set, GSONAbstractCapture capture) {
        if (capture != null) {
            capture.addImageToSet(set);
        }
    }

    /**
     * Null-safe for both a null capture and a capture without a camera; returns null in either
     * case.
     */
    public String getImageUUID(GSONAbstractCapture capture) {
        if (hasCamera(capture)) {
            return capture.getCamera().getImageUUID();
        } else {
            return null;
        }
    }

    /**
     * Returns 1.0 when the capture or its camera is missing, the same default as
     * GSONAbstractCapture.getZoom.
     */
    public float getZoom(GSONAbstractCapture capture) {
        if (hasCamera(capture)) {
            return capture.getCamera().getZoom();
        } else {
            return 1.0f;
        }
    }

    protected boolean hasCamera(GSONAbstractCapture capture) {
        return capture != null && capture.getCamera() != null;
    }
}
