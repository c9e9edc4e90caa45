/*
 * Wraps a GSONGeographicLocation with the module, fix label, undulation, capture time, antenna
 * height and datum of a location result, all marked for Gson. The datum is copied from the
 * location once, in the constructors. adjustAltitude swaps in a new antenna height and moves the
 * location's altitude so that getIkeAltitude stays the same.
 */
package com.norvatra.dragon.form.gson.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class GSONLocationResult implements Serializable {

    @Expose
    @SerializedName("location")
    private GSONGeographicLocation location;

    @Expose
    @SerializedName("module")
    private String module;

    @Expose
    @SerializedName("fix")
    private String fix;

    @Expose
    @SerializedName("undulation")
    private Float undulation;

    @Expose
    @SerializedName("capturedAt")
    private Date capturedAt;

    @Expose
    @SerializedName("antennaHeight")
    private double antennaHeight;

    @Expose
    @SerializedName("datum")
    private String datum;

    /**
     * The datum field is a snapshot; calling setDatum on the location later does not change it.
     */
    public GSONLocationResult(GSONGeographicLocation location, String module, String fix, double antennaHeight, Float unulation, Date capturedAt) {
        this.location = location;
        this.module = module;
        this.fix = fix;
        this.undulation = unulation;
        this.capturedAt = capturedAt;
        this.antennaHeight = antennaHeight;
        this.datum = (location != null) ? location.getDatum() : null;
    }

    /**
     * Needs a non-null location. Altitude 100 with antenna height 1.5, changed to 2.0, becomes
     * 99.5; the returned value is that new altitude.
     */
    public double adjustAltitude(double antennaHeightNew) {
        double delta = location.adjustAltitude(antennaHeight, antennaHeightNew);
        this.antennaHeight = antennaHeightNew;
        return delta;
    }

    public double getAntennaHeight() {
        return antennaHeight;
    }

    public Date getCapturedTime() {
        return capturedAt;
    }

    public String getDatum() {
        return this.datum;
    }

    public String getFix() {
        return this.fix;
    }

    /**
     * Location altitude plus antenna height; in the example above it is 101.5 both before and
     * after adjustAltitude.
     */
    public double getIkeAltitude() {
        return location.getAltitude() + antennaHeight;
    }

    public GSONGeographicLocation getLocation() {
        return location;
    }

    public String getModule() {
        return this.module;
    }

    public Float getUndulation() {
        return undulation;
    }

    /**
     * Antenna height is left at 0.
     */
    public GSONLocationResult(GSONGeographicLocation location, String module, String fix, Float undulation, Date capturedAt) {
        this.location = location;
        this.module = module;
        this.fix = fix;
        this.undulation = undulation;
        this.capturedAt = capturedAt;
        this.datum = (location != null) ? location.getDatum() : null;
    }

    /**
     * Only the location is set; datum stays null even if the location has one, and antenna height
     * is 0.
     */
    public GSONLocationResult(GSONGeographicLocation location) {
        this.location = location;
    }
}
