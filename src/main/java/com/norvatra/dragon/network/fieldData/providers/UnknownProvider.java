package com.norvatra.dragon.network.fieldData.providers;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Used for holding on to provider data that we don't recognize
 */
public class UnknownProvider extends Provider<String> {
    private String json;

    public UnknownProvider(String json) {
        super(ProviderField.Type.UNKNOWN);
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    @Override
    public List<String> getCaptureIds() {
        return new ArrayList<>();
    }

    @Override
    public String providerValueToJson(Gson gson) {
        return json;
    }

    @Override
    public String providerValueFromJson(Gson gson, String json) {
        return json;
    }

    @Override
    public void remapCaptureIds(Map<String, String> remapping) {
        // can't do anything because we don't know
    }
}
