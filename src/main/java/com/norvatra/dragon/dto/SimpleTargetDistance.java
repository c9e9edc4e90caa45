/*
 * Holds one range measurement: a distance in meters, a status and a signal-to-noise value. Whether
 * it counts as valid also depends on the inherited ExpiringRecord check. Only distance and snr
 * carry @Expose.
 */
package com.norvatra.dragon.dto;

import app.measurement.ExpiringRecord;
import app.measurement.MeasurementResult;
import app.measurement.MeasurementStatus;

import com.google.gson.annotations.Expose;

public class SimpleTargetDistance extends ExpiringRecord implements MeasurementResult {

    private final String DISTANCE_UNIT_METER = "m";
    @Expose
    private final double distanceInMeters;
    private final MeasurementStatus measurementStatus;
    @Expose
    private final int snr;

    public SimpleTargetDistance(final double distanceInMeters, final MeasurementStatus measurementStatus, final int snr) {
        this.distanceInMeters = distanceInMeters;
        this.measurementStatus = measurementStatus;
        this.snr = snr;
    }

    /**
     * Builds a status-only result with distance and snr set to -1, so isValid is always false for
     * it.
     */
    public SimpleTargetDistance(final MeasurementStatus measurementStatus) {
        this.distanceInMeters = -1;
        this.measurementStatus = measurementStatus;
        this.snr = -1;
    }

    @Override
    public double getDistanceInMeters() {
        return distanceInMeters;
    }

    @Override
    public MeasurementStatus getMeasurementStatus() {
        return measurementStatus;
    }

    public int getSignalToNoiseRatio() {
        return snr;
    }

    @Override
    public boolean isValid() {
        // A distance of exactly zero fails, as does any status other than MEASUREMENT_OK, whatever
        // the inherited check returns.
        return super.isValid() && measurementStatus == MeasurementStatus.MEASUREMENT_OK && distanceInMeters > 0;
    }

    @Override
    public String toString() {
        return getDistanceInMeters()+DISTANCE_UNIT_METER+" "+measurementStatus;
    }
}
