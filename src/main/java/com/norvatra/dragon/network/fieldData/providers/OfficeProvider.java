package com.norvatra.dragon.network.fieldData.providers;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Marks data as coming from the office through the OFFICE type alone; it holds no value, so both
 * JSON conversions return null and it names no captures to list or remap.
 */
public class OfficeProvider extends Provider<Void> {

    public OfficeProvider() {
        super(ProviderField.Type.OFFICE);
    }

    @Override
    public String providerValueToJson(Gson gson) {
        return null;
    }

    @Override
    public Void providerValueFromJson(Gson gson, String json) {
        return null;
    }

    @Override
    public List<String> getCaptureIds() {
        return new ArrayList<>();
    }

    @Override
    public void remapCaptureIds(Map<String, String> map) {

    }

}
