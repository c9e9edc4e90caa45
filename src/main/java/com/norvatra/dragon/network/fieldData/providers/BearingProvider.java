/*
 * Holds one capture id for a bearing, tagged with ProviderField.Type.BEARING. The value is written
 * as a bare JSON string and parsed back by the Gson constructor, and that one id is what
 * getCaptureIds lists and remapCaptureIds rewrites.
 */
package com.norvatra.dragon.network.fieldData.providers;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BearingProvider extends Provider<String> {

    @Expose
    @SerializedName("captureId")
    private String captureId;

    public BearingProvider(String captureId) {
        super(ProviderField.Type.BEARING);
        this.captureId = captureId;
    }

    public BearingProvider(Gson gson, String json) {
        super(ProviderField.Type.BEARING);
        // A null json leaves captureId null; a JSON string such as "abc" sets it to abc.
        this.captureId = providerValueFromJson(gson, json);
    }

    public String getCaptureId() {
        return captureId;
    }

    public void setCaptureId(String captureId) {
        this.captureId = captureId;
    }

    @Override
    public String providerValueToJson(Gson gson) {
        return gson.toJson(this.captureId);
    }

    @Override
    public String providerValueFromJson(Gson gson, String json) {
        return gson.fromJson(json, String.class);
    }

    @Override
    public List<String> getCaptureIds() {
        // Builds a new list on each call, so edits to the result never reach the stored id.
        ArrayList<String> captureIds = new ArrayList<>();
        captureIds.add(captureId);
        return captureIds;
    }

    @Override
    public void remapCaptureIds(Map<String, String> map) {
        this.captureId = BaseFieldData.remappedOrOriginal(map, captureId);
    }

}
