package com.norvatra.dragon.form.gson.data;

import java.util.ArrayList;

/**
 * GSON version of raw data captured for a span height measurement.
 */
public class GSONCaptureSpanHeight extends GSONAbstractMultiCapture {
    /**
     * Required argument for GSON creation.
     *
     * @param points              The points that were measured.
     * @param measurement         The measurement information (distance, bearing, pitch)
     */
    public GSONCaptureSpanHeight(ArrayList<GSONTrueSize> points, GSONPointToPointMeasurement measurement) {
        // Only the type tag, "spanheight", differs from point-to-point; it has no anchor or vector
        // conversion.
        super("spanheight", points,measurement);
    }
}
