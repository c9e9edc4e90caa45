/*
 * Holds a span-height provider's value as a list of capture ids, which Gson reads and writes under
 * the JSON key "points". The list can be set directly, parsed from a JSON array string, or
 * rewritten through a remapping table.
 */
package com.norvatra.dragon.network.fieldData.providers;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpanHeightProvider extends Provider<List<String>>{
    @Expose
    @SerializedName("points")
    private List<String> captureIds;

    public SpanHeightProvider(List<String> captureIds) {
        super(ProviderField.Type.SPANHEIGHT);
        this.captureIds = captureIds;
    }

    public SpanHeightProvider(Gson gson, String src) {
        super(ProviderField.Type.SPANHEIGHT);
        // Parses src as a JSON array of strings; the TypeToken keeps the List<String> element type
        // that erasure would otherwise lose.
        captureIds = providerValueFromJson(gson, src);
    }

    @Override
    public List<String> getCaptureIds() {
        return captureIds;
    }

    @Override
    public String providerValueToJson(final Gson gson) {
        return gson.toJson(captureIds);
    }

    @Override
    public List<String> providerValueFromJson(final Gson gson, final String json) {
        return gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    @Override
    public void remapCaptureIds(Map<String, String> remapping) {
        // Builds a new list in the same order, so a list handed to the constructor or setter is
        // not edited; captureIds must be non-null here.
        List<String> newIds = new ArrayList<>();
        for (String id : captureIds) {
            newIds.add(BaseFieldData.remappedOrOriginal(remapping, id));
        }
        captureIds = newIds;
    }

    public void setCaptureIds(List<String> captureIds) {
        this.captureIds = captureIds;
    }
}
