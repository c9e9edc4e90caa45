/*
 * Base for captures built from an ordered list of true-size points plus a point-to-point
 * measurement. Image sets are filled by asking every point in turn. The image UUID and zoom come
 * from the first point alone, and the second point is exposed as point B.
 */
package com.norvatra.dragon.form.gson.data;

import java.util.ArrayList;
import java.util.Set;

/**
 * GSON version of data captured using the camera.
 */
public abstract class GSONAbstractMultiCapture implements GSONImageContainer {
    @SuppressWarnings("unused")
    private final String type;
    @SuppressWarnings("unused")
    private final ArrayList<GSONTrueSize> points;
    @SuppressWarnings("unused")
    private final GSONPointToPointMeasurement measurement;

    public GSONAbstractMultiCapture(String type, ArrayList<GSONTrueSize> points, GSONPointToPointMeasurement measurement) {
        this.type = type;
        this.points = points;
        this.measurement = measurement;
    }

    public void addImageContainerToSet(Set<GSONImageContainer> set) {
        // Iterates over all points, so the list must be non-null here; each point adds its own
        // image containers to the shared set.
        for (GSONTrueSize point : points) {
            point.addImageContainerToSet(set);
        }
    }

    public void addImageToSet(Set<String> set) {
        for (GSONTrueSize point : points) {
            point.addImageToSet(set);
        }
    }

    /**
     * Specific method to return the correct image UUID for this MultiCapture.
     *
     * @return the UUID of the image that was the source of the capture
     */
    @Override
    public final String getImageUUID() {
        // A null list yields null; a non-null list is read at index 0, so it needs at least one
        // point.
        if (points != null) {
            return points.get(0).getImageUUID();
        } else {
            return null;
        }
    }

    public GSONPointToPointMeasurement getMeasurement() {
        return measurement;
    }

    public GSONTrueSize getPointA() {
        if (points != null) {
            return points.get(0);
        } else {
            return null;
        }
    }

    public GSONTrueSize getPointB() {
        // Index 1 requires at least two points; for example, a list of [A, B] returns B.
        if (points != null) {
            return points.get(1);
        } else {
            return null;
        }
    }

    public float getZoom() {
        if (points != null) {
            return points.get(0).getZoom();
        } else {
            return 1.0f;
        }
    }
}
