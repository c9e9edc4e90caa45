/*
 * Describes a GPS fix under the GPS type: receiver module, fix, antenna height, undulation,
 * capture time and datum. The constructors chain so that each one sets the type first and then the
 * fields. The Gson constructor parses the JSON into a temporary instance and copies every field
 * across. The serialized value is the whole object, including the type, and there are no capture
 * ids.
 */
package com.norvatra.dragon.network.fieldData.providers;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GpsProvider extends Provider<GpsProvider> {

    @Expose
    @SerializedName("module")
    private String module;

    @Expose
    @SerializedName("fix")
    private String fix;

    /**
     * Primitive, so a missing key reads as 0.0, whereas a missing undulation reads as null.
     */
    @Expose
    @SerializedName("antennaHeight")
    private double antennaHeight;

    @Expose
    @SerializedName("undulation")
    private Float undulation;

    @Expose
    @SerializedName("capturedAt")
    private Date capturedAt;

    @Expose
    @SerializedName("datum")
    private String datum;

    /**
     * Gson also uses this constructor without arguments when parsing, so a parsed instance starts
     * with the GPS type before the JSON keys are applied.
     */
    public GpsProvider() {
        super(ProviderField.Type.GPS);
    }

    public GpsProvider(String module, String fix, double antennaHeight, Float undulation, Date capturedAt) {
        this();
        this.module = module;
        this.fix = fix;
        this.antennaHeight = antennaHeight;
        this.undulation = undulation;
        this.capturedAt = capturedAt;
    }

    /**
     * Same as the five-argument form plus the datum; without this form, datum stays null.
     */
    public GpsProvider(String module, String fix, double antennaHeight, Float undulation, Date capturedAt, String datum) {
        this(module, fix, antennaHeight, undulation, capturedAt);
        this.datum = datum;
    }

    public GpsProvider(Gson gson, String json) {
        super(ProviderField.Type.GPS);
        // A null json leaves every field at its default: null references and an antenna height of
        // 0.0.
        if (json == null) {
            return;
        }
        GpsProvider provider = providerValueFromJson(gson, json);
        this.module = provider.module;
        this.fix = provider.fix;
        this.antennaHeight = provider.antennaHeight;
        this.undulation = provider.undulation;
        this.capturedAt = provider.capturedAt;
        this.datum = provider.datum;
    }

    @Override
    public GpsProvider providerValueFromJson(Gson gson, String json) {
        return gson.fromJson(json, GpsProvider.class);
    }

    @Override
    public String providerValueToJson(Gson gson) {
        return gson.toJson(this);
    }

    @Override
    public List<String> getCaptureIds() {
        return new ArrayList<>();
    }

    @Override
    public void remapCaptureIds(Map<String, String> map) {

    }

    public String getModule() {
        return module;
    }

    public String getFix() {
        return fix;
    }

    public double getAntennaHeight() {
        return antennaHeight;
    }

    public Float getUndulation() {
        return undulation;
    }

    public Date getCapturedAt() {
        return capturedAt;
    }

    public String getDatum() {
        return datum;
    }

}
