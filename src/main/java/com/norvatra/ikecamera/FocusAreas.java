package com.norvatra.ikecamera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera focus and metering areas, in the camera's -1000..1000 area space.
 */
public final class FocusAreas {
    private static final int FOCUS_HALF_SIZE = 100;
    private static final int EXPOSURE_HALF_SIZE = 200;

    private FocusAreas() {
    }

    /**
     * A square around a point already in area space, with the given weight.
     */
    public static List<Camera.Area> createSquareArea(int x, int y, int weight) {
        return square(x, y, FOCUS_HALF_SIZE, weight);
    }

    /**
     * The area around a tap on the preview, for focusing.
     */
    public static List<Camera.Area> createFocusArea(int x, int y, int width, int height, int rotation, Matrix transform) {
        float[] point = toAreaSpace(x, y, width, height, rotation, transform);
        return square(Math.round(point[0]), Math.round(point[1]), FOCUS_HALF_SIZE, 1000);
    }

    /**
     * The area around a tap on the preview, for metering the exposure.
     */
    public static List<Camera.Area> createExposureArea(int x, int y, int width, int height, int rotation, Matrix transform) {
        float[] point = toAreaSpace(x, y, width, height, rotation, transform);
        return square(Math.round(point[0]), Math.round(point[1]), EXPOSURE_HALF_SIZE, 1000);
    }

    /**
     * Undoes the preview's transform, scales the view point to -1000..1000 and turns it back by
     * the camera's display rotation.
     */
    private static float[] toAreaSpace(int x, int y, int width, int height, int rotation, Matrix transform) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        // With no transform, or one that cannot be inverted, the point is used as it is.
        if (transform != null && transform.invert(inverse)) {
            inverse.mapPoints(point);
        }
        Matrix toArea = new Matrix();
        // Scaling and then shifting maps 0..width to -1000..1000, and rotating last turns about
        // the centre. Example: a 1000x2000 view with a tap at (500,500) and rotation 0 gives
        // (0,-500).
        toArea.postScale(2000f / width, 2000f / height);
        toArea.postTranslate(-1000f, -1000f);
        toArea.postRotate(-rotation);
        toArea.mapPoints(point);
        return point;
    }

    private static List<Camera.Area> square(int x, int y, int halfSize, int weight) {
        // The centre is kept halfSize inside the bounds so the whole square stays in -1000..1000.
        // Example: x=980 with halfSize 100 gives cx=900 and a rect from 800 to 1000.
        int cx = clamp(x, -1000 + halfSize, 1000 - halfSize);
        int cy = clamp(y, -1000 + halfSize, 1000 - halfSize);
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(new Rect(cx - halfSize, cy - halfSize, cx + halfSize, cy + halfSize), weight));
        return areas;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
