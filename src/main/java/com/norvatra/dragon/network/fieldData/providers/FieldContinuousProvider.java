/*
 * Pairs continuous-capture settings with an antenna height under the FIELD_CONTINUOUS type. The
 * Gson constructor parses the JSON as a whole provider, copies both fields, and accepts the
 * settings either nested under continuousSettings or at the top level. The serialized value is the
 * whole object, and there are no capture ids.
 */
package com.norvatra.dragon.network.fieldData.providers;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FieldContinuousProvider extends Provider<FieldContinuousProvider> {

    @Expose
    @SerializedName("continuousSettings")
    private ContinuousSettings continuousSettings;

    @Expose
    @SerializedName("antennaHeight")
    private Double antennaHeight;

    public FieldContinuousProvider(ContinuousSettings continuousSettings, Double antennaHeight) {
        super(ProviderField.Type.FIELD_CONTINUOUS);
        this.continuousSettings = continuousSettings;
        this.antennaHeight = antennaHeight;
    }

    public FieldContinuousProvider(Gson gson, String json) {
        super(ProviderField.Type.FIELD_CONTINUOUS);
        // A null json, or JSON that parses to null, leaves both fields null.
        if (json != null) {
            FieldContinuousProvider provider = providerValueFromJson(gson, json);
            if (provider != null) {
                // Example: {"seconds":5,"antennaHeight":1.8} has no nested object, so the settings
                // are read from the top level with seconds 5 and distance null, and the height is
                // 1.8.
                ContinuousSettings settings = provider.continuousSettings;
                // Without a nested settings object, read the settings from the top level of the JSON
                this.continuousSettings = settings == null ? gson.fromJson(json, ContinuousSettings.class) : settings;
                this.antennaHeight = provider.antennaHeight;
            }
        }
    }

    @Override
    public String providerValueToJson(Gson gson) {
        return gson.toJson(this);
    }

    @Override
    public FieldContinuousProvider providerValueFromJson(Gson gson, String json) {
        return gson.fromJson(json, FieldContinuousProvider.class);
    }

    @Override
    public List<String> getCaptureIds() {
        return new ArrayList<>();
    }

    @Override
    public void remapCaptureIds(Map<String, String> map) {

    }

    public ContinuousSettings getContinuousSettings() {
        return continuousSettings;
    }

    public Double getAntennaHeight() {
        return antennaHeight;
    }

}
