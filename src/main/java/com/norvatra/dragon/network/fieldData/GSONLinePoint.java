/*
 * Holds one recorded point of a line: coordinates with optional altitude and accuracy, plus a
 * location fix label, a note and a collector, all serialized by Gson under the shown names. It
 * converts to two location types and substitutes 0.0 when altitude is absent. LineValue keeps a
 * list of these and measures length between consecutive points through asLocation.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;

import java.io.Serializable;
import java.util.Objects;

public class GSONLinePoint implements Serializable {

    @Expose @SerializedName("latitude")
    private double latitude;
    @Expose @SerializedName("longitude")
    private double longitude;
    @Expose @SerializedName("altitude")
    private Double altitude;
    @Expose @SerializedName("accuracy")
    private Float accuracy;

    @Expose @SerializedName("locationFix")
    private String locationFix;
    @Expose @SerializedName("note")
    private String note;
    @Expose @SerializedName("collector")
    private String collector;

    /**
     * A null location leaves latitude and longitude at 0.0 and altitude and accuracy null, while
     * the three text fields are still stored.
     */
    public GSONLinePoint(GSONGeographicLocation geographicLocation, String locationFix, String note,
                         String collector) {
        if (geographicLocation != null) {
            this.latitude = geographicLocation.getLatitude();
            this.longitude = geographicLocation.getLongitude();
            this.altitude = geographicLocation.getAltitude();
            this.accuracy = geographicLocation.getAccuracy();
        }
        this.locationFix = locationFix;
        this.note = note;
        this.collector = collector;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof GSONLinePoint)) {
            return false;
        }
        final GSONLinePoint otherLinePoint = (GSONLinePoint) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return Double.compare(this.latitude, otherLinePoint.latitude) == 0 &&
                Double.compare(this.longitude, otherLinePoint.longitude) == 0 &&
                Objects.equals(this.altitude, otherLinePoint.altitude) &&
                Objects.equals(this.accuracy, otherLinePoint.accuracy) &&
                Objects.equals(this.locationFix, otherLinePoint.locationFix) &&
                Objects.equals(this.note, otherLinePoint.note) &&
                Objects.equals(this.collector, otherLinePoint.collector);
    }

    /**
     * A missing altitude becomes 0.0, so a point with no altitude yields a location at height 0.0.
     */
    public GeographicLocation asLocation() {
        return new GeographicLocation(this.latitude, this.longitude,
                this.altitude == null ? 0.0 : this.altitude);
    }

    public String getCollector() {
        return collector;
    }

    /**
     * Builds a new object on each call; accuracy is passed as is and may be null, while altitude
     * falls back to 0.0.
     */
    public GSONGeographicLocation getLocation() {
        return new GSONGeographicLocation(this.latitude, this.longitude,
                this.altitude == null ? 0.0 : this.altitude, this.accuracy);
    }

    public String getLocationFix() {
        return locationFix;
    }

    public String getNote() {
        return note;
    }

}
