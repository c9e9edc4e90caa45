/*
 * Records a manually entered antenna height under the FIELD_MANUAL type, written as a bare JSON
 * number rather than as an object. The Gson constructor reads that number back through
 * providerValueFromJson, and there are no capture ids.
 */
package com.norvatra.dragon.network.fieldData.providers;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FieldManualProvider extends Provider<Double> {

    @Expose
    @SerializedName("antennaHeight")
    private double antennaHeight;

    public FieldManualProvider(double antennaHeight) {
        super(ProviderField.Type.FIELD_MANUAL);
        this.antennaHeight = antennaHeight;
    }

    public FieldManualProvider(Gson gson, String json) {
        super(ProviderField.Type.FIELD_MANUAL);
        Double value = providerValueFromJson(gson, json);
        // A null json or a JSON null gives 0.0 instead of failing to unbox; the JSON 1.75 gives
        // 1.75.
        this.antennaHeight = value != null ? value : 0.0;
    }

    @Override
    public String providerValueToJson(Gson gson) {
        // The primitive is boxed before writing, so the output is a number such as 1.75 and never
        // null.
        return gson.toJson(antennaHeight);
    }

    @Override
    public Double providerValueFromJson(Gson gson, String json) {
        return gson.fromJson(json, Double.class);
    }

    @Override
    public List<String> getCaptureIds() {
        return new ArrayList<>();
    }

    @Override
    public void remapCaptureIds(Map<String, String> map) {
    }

    public double getAntennaHeight() {
        return antennaHeight;
    }

}
