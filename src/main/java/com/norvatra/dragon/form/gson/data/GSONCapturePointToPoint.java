package com.norvatra.dragon.form.gson.data;

import java.util.ArrayList;

/**
 * GSON version of raw data captured for a point-to-point measurement.
 */
public class GSONCapturePointToPoint extends GSONAbstractMultiCapture {
    /**
     * Required argument for GSON creation.
     *
     * @param points              The points that were measured.
     * @param measurement         The measurement information (distance, bearing, pitch).
     */
    public GSONCapturePointToPoint(ArrayList<GSONTrueSize> points, GSONPointToPointMeasurement measurement) {
        super("pointtopoint", points, measurement);
    }

    /**
     * Requires a non-null measurement; otherwise this throws NullPointerException.
     */
    public GSONAnchorValue toAnchorValue() {
        return new GSONAnchorValue(getMeasurement().getBearing(), getMeasurement().getDistance(),
                getMeasurement().getPitch());
    }

    /**
     * Same argument order as GSONAnchorValue: bearing, distance, pitch.
     */
    public GSONVectorValue toVectorValue() {
        return new GSONVectorValue(getMeasurement().getBearing(), getMeasurement().getDistance(),
                getMeasurement().getPitch());
    }
}
