/*
 * Laser distance paired with the raw reading it came from; the two factories differ only in
 * whether an offset is added.
 */
package com.norvatra.dragon.form.gson.data;

import java.io.Serializable;

public class GSONLaser implements Serializable {

    private double distance;
    private GSONRawLaser raw;

    private GSONLaser(double distance, GSONRawLaser raw) {
        this.distance = distance;
        this.raw = raw;
    }

    /**
     * Stored distance is raw plus offset: distance 10.0 with offset 0.2 gives 10.2, while the raw
     * record keeps 10.0 and 0.2.
     */
    public static GSONLaser createWithOffset(double distance, double laserOffset, boolean wireMode) {
        return new GSONLaser(distance + laserOffset, new GSONRawLaser(distance, laserOffset, wireMode));
    }

    /**
     * Records an offset of 0, so hasLaserOffset returns false.
     */
    public static GSONLaser createWithoutOffset(double distance, boolean wireMode) {
        return new GSONLaser(distance, new GSONRawLaser(distance, 0D, wireMode));
    }

    public double getDistanceMeters() {
        return distance;
    }

    public GSONRawLaser getRaw() {
        return raw;
    }

    public boolean hasLaserOffset() {
        return raw.hasLaserOffset();
    }
}
