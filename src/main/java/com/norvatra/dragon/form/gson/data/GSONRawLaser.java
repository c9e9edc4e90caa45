/*
 * Gson-annotated raw laser reading: measured distance, applied offset, wire-mode flag and a format
 * version fixed at 1.
 */
package com.norvatra.dragon.form.gson.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GSONRawLaser implements Serializable {

    @Expose
    @SerializedName("version")
    private final int version = 1;

    @Expose
    @SerializedName("distance")
    private final Double distance;

    @Expose
    @SerializedName("offset")
    private final Double offset;

    @Expose
    @SerializedName("wireMode")
    private final boolean wireMode;

    /**
     * Both values are boxed and may be null; GSONLaser always passes numbers, with 0 as the offset
     * when none applies.
     */
    public GSONRawLaser(Double distance, Double offset, boolean wireMode) {
        this.distance = distance;
        this.offset = offset;
        this.wireMode = wireMode;
    }

    public Double getDistance() {
        return distance;
    }

    public Double getOffset() {
        return offset;
    }

    public boolean getWireMode() {
        return wireMode;
    }

    /**
     * False when the offset is null or exactly 0, which is what GSONLaser.createWithoutOffset
     * records.
     */
    public boolean hasLaserOffset() {
        return offset != null && offset != 0D;
    }

    public int getVersion() {
        return version;
    }
}
