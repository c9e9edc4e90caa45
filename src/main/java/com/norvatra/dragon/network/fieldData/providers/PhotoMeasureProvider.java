/*
 * Links a photo measurement to the capture it belongs to, under the PHOTOMEASURE type. Its JSON
 * value is a PhotoMeasureProviderValue holding only the two ids, so the type tag is not written
 * into that value. The Gson constructor parses that shape and copies both ids. Only captureId
 * counts as a capture id, and only captureId is rewritten by remapping.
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

public class PhotoMeasureProvider extends Provider<PhotoMeasureProviderValue> {

    @Expose
    @SerializedName("measurementId")
    private String measurementId;

    @Expose
    @SerializedName("captureId")
    private String captureId;

    public PhotoMeasureProvider(String measurementId, String captureId) {
        super(ProviderField.Type.PHOTOMEASURE);
        this.measurementId = measurementId;
        this.captureId = captureId;
    }

    public PhotoMeasureProvider(Gson gson, String jsonString) {
        super(ProviderField.Type.PHOTOMEASURE);
        PhotoMeasureProviderValue pmpv = providerValueFromJson(gson, jsonString);
        this.measurementId = pmpv.getMeasurementId();
        this.captureId = pmpv.getCaptureId();
    }

    public String getMeasurementId() {
        return measurementId;
    }

    public String getCaptureId() {
        return captureId;
    }

    @Override
    public String providerValueToJson(Gson gson) {
        // Copying into the value class limits the output to measurementId and captureId and leaves
        // out the inherited type.
        PhotoMeasureProviderValue pmpv = new PhotoMeasureProviderValue(measurementId, captureId);
        return gson.toJson(pmpv);
    }

    @Override
    public PhotoMeasureProviderValue providerValueFromJson(Gson gson, String json) {
        return gson.fromJson(json, PhotoMeasureProviderValue.class);
    }

    @Override
    public List<String> getCaptureIds() {
        // measurementId is not included, which is why remapping never touches it.
        ArrayList<String> captureIds = new ArrayList<>();
        captureIds.add(captureId);
        return captureIds;
    }

    @Override
    public void remapCaptureIds(Map<String, String> map) {
        this.captureId = BaseFieldData.remappedOrOriginal(map, captureId);
    }
}
