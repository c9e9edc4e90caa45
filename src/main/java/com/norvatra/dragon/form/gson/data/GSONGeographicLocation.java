/*
 * Holds one geographic fix (latitude, longitude, altitude, optional accuracy and datum) and writes
 * it to JSON with Gson. Instances come from a GeographicLocation DTO, from one of the
 * constructors, or by averaging a list of existing positions. Quality indicator, undulation and
 * capture time are transient, so toJson leaves them out, while getFixString turns the quality
 * indicator into a label from the static table. equals and hashCode look only at the three
 * coordinates and accuracy.
 */
package com.norvatra.dragon.form.gson.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.dto.GeographicLocation;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class GSONGeographicLocation implements Serializable {

    /**
     * Labels indexed by quality indicator; getFixString reads them by position, so the order of
     * the entries is the mapping.
     */
    private static String[] gnss_qi_field = new String[]{
            "nofix",
            "gps",
            "dgps",
            "pps",
            "rtkfixed",
            "rtkfloat",
            "estimated",
            "manual",
            "simulated"
    };

    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("altitude")
    private double altitude;

    @Expose
    @SerializedName("accuracy")
    private Float accuracy;

    /**
     * Transient, like the two fields below, so toJson never writes it; it is only read back
     * through its getter.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private transient Float undulation;

    /**
     * -1 marks an unknown indicator; getFixString then falls back to the "gps" label, as it does
     * for any value outside the table.
     */
    private transient int qualityIndicator = -1;
    private transient Date capturedAt;

    @Expose
    @SerializedName("datum")
    private String datum;

    public static GSONGeographicLocation fromGeographicLocation(GeographicLocation dto) {
        Float accuracy = dto.getAccuracy();
        // An accuracy of exactly 0 is stored as null, so it serializes as null and the averaging
        // constructor treats it as missing.
        if (accuracy != null && accuracy == 0) {
            accuracy = null;
        }
        GSONGeographicLocation loc =
                new GSONGeographicLocation(dto.getLatitude(), dto.getLongitude(), dto.getAltitude(), accuracy, dto.getQualityIndicator(), dto.getUndulation(), dto.getCaptureTime());
        // Datum is set after construction because none of the constructors takes it.
        loc.setDatum(dto.getDatum());
        return loc;
    }

    /**
     * Undulation, capture time and datum stay null.
     */
    public GSONGeographicLocation(double latitude, double longitude, double altitude, Float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        // unknown qualty indicator;
    }

    /**
     * Adds coefficient and subtracts addition from the stored altitude, then returns the new
     * altitude rather than the change; for altitude 100, coefficient 1.5 and addition 2.0 the
     * result is 99.5.
     */
    double adjustAltitude(double coefficient, double addition) {
        this.altitude = this.altitude + coefficient - addition;
        return altitude;
    }

    /**
     * Compares latitude, longitude, altitude and accuracy only; datum, quality indicator,
     * undulation and capture time are ignored. hashCode is overridden to match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GSONGeographicLocation)) {
            return false;
        }
        GSONGeographicLocation loc = (GSONGeographicLocation) obj;
        // Coordinates are compared with ==, and accuracy with Objects.equals so two null
        // accuracies match.
        return latitude == loc.latitude &&
                longitude == loc.longitude &&
                altitude == loc.altitude &&
                Objects.equals(accuracy, loc.accuracy);
    }

    @Override
    public int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0, which equals() treats as the same value.
        return Objects.hash(latitude + 0.0, longitude + 0.0, altitude + 0.0, accuracy);
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public Date getCapturedAt() {
        return this.capturedAt;
    }

    public String getDatum() {
        return this.datum;
    }

    /**
     * Out-of-range indicators, including the default -1, return the second entry; for example 4
     * yields "rtkfixed" and 12 yields "gps".
     */
    public String getFixString() {
        if (qualityIndicator >= 0 && qualityIndicator < gnss_qi_field.length) {
            return gnss_qi_field[qualityIndicator];
        }
        return gnss_qi_field[1];
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getQualityIndicator() {
        return this.qualityIndicator;
    }

    public Float getUndulation() {
        return undulation;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public String toJson() {
        // A new Gson is built on each call; it skips final, transient and static fields, so the
        // label table and the transient fields are omitted, and serializeNulls writes a null
        // accuracy or datum as an explicit null.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls()
                .create();
        return gson.toJson(this);
    }

    /**
     * A full fledged ctor that includes all possible parameters.
     *
     * @param latitude
     * @param longitude
     * @param altitude
     * @param accuracy
     * @param qualityIdicator
     * @param undulation
     * @param captureTime
     */
    public GSONGeographicLocation(double latitude, double longitude, double altitude, Float accuracy, int qualityIdicator, Float undulation, Date captureTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.qualityIndicator = qualityIdicator;
        this.undulation = undulation;
        // Datum is not a parameter and stays null until setDatum is called.
        this.capturedAt = captureTime;
    }

    /**
     * Minimal constructor that initializes the latitude, longitude, altitude, accuracy and quality indicator
     *
     * @param latitude
     * @param longitude
     * @param altitude
     * @param accuracy
     * @param qualityIdicator
     */
    public GSONGeographicLocation(double latitude, double longitude, double altitude, Float accuracy, int qualityIdicator) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.qualityIndicator = qualityIdicator;
        // leaves undulation as null
    }

    /**
     * Builds a GeographicLocation from a List of positions
     *
     * @param positions
     * @param qualityIdicator
     * @param undulation
     * @param captureTime
     */
    public GSONGeographicLocation(List<GSONGeographicLocation> positions, int qualityIdicator, Float undulation, Date captureTime) {
        // Rejecting a null or empty list also keeps the divisions by list.size() below from
        // dividing by zero.
        if (positions == null || positions.isEmpty()) {
            throw new IllegalArgumentException();
        }

        List<GSONGeographicLocation> list = positions;
        double lat = 0;
        double lon = 0;
        double alt = 0;
        Float accuracy = null;
        int count = 0;
        float sumAccuracy = 0;
        String datum = null;

        for (GSONGeographicLocation pos : list) {
            lat = lat + pos.getLatitude();
            lon = lon + pos.getLongitude();
            alt = alt + pos.getAltitude();
            // Accuracies are summed only for positions that have one; count tracks how many did.
            if (pos.getAccuracy() != null) {
                sumAccuracy = sumAccuracy + pos.getAccuracy();
                count++;
            }
            // The first non-null datum in list order wins; later, different datums are ignored.
            if (datum == null) {
                datum = pos.getDatum();
            }
        }

        // Average accuracy is kept only when every position has one: accuracies 2.0 and 4.0 give
        // 3.0, but if either were null the result stays null.
        if (count == list.size()) {
            accuracy = sumAccuracy / count;
        }

        // Plain arithmetic means; latitudes 10 and 20 average to 15.
        lat = lat / list.size();
        lon = lon / list.size();
        alt = alt / list.size();
        this.latitude = lat;
        this.longitude = lon;
        this.altitude = alt;
        this.accuracy = accuracy;
        this.qualityIndicator = qualityIdicator;
        this.undulation = undulation;
        this.capturedAt = captureTime;
        this.datum = datum;
    }
}
