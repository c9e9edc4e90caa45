/*
 * Holds an ordered list of capture ids for a point-to-point value under the POINTTOPOINT type. Its
 * JSON value is a bare array of strings, read back with a TypeToken so that Gson keeps the String
 * element type. When the whole object is serialized, the list appears under the key points.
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

public class PointToPointProvider extends Provider<List<String>> {

    @Expose
    @SerializedName("points")
    private List<String> captureIds;

    public PointToPointProvider(List<String> captureIds) {
        super(ProviderField.Type.POINTTOPOINT);
        this.captureIds = captureIds;
    }

    public PointToPointProvider(Gson gson, String json) {
        super(ProviderField.Type.POINTTOPOINT);
        this.captureIds = providerValueFromJson(gson, json);
    }

    @Override
    public List<String> getCaptureIds() {
        // Returns the stored list itself, not a copy, so a caller that modifies it changes this
        // provider.
        return captureIds;
    }

    public void setCaptureIds(List<String> captureIds) {
        this.captureIds = captureIds;
    }

    @Override
    public String providerValueToJson(Gson gson) {
        return gson.toJson(this.captureIds);
    }

    @Override
    public List<String> providerValueFromJson(Gson gson, String json) {
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    public void remapCaptureIds(Map<String, String> map) {
        // Builds a new list in the same order instead of editing in place, so a list obtained
        // earlier from getCaptureIds keeps the old ids.
        List<String> newCaptureIds = new ArrayList<>();
        for (String originalCaptureID : this.captureIds) {
            newCaptureIds.add(BaseFieldData.remappedOrOriginal(map, originalCaptureID));
        }
        this.captureIds = newCaptureIds;
    }

}
