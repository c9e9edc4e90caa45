/*
 * Describes a sag between a start capture and an end capture, plus further points, under the SAG
 * type. The list constructor splits a caller's id list into those three parts. The serialized
 * value is the whole object, and the Gson constructor parses it and copies the fields.
 * getCaptureIds and remapCaptureIds both cover the start, the end and every point.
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

public class SagProvider extends Provider<SagProvider> {

    private static final int POINT_A_INDEX = 0;
    private static final int POINT_B_INDEX = 1;

    @Expose
    @SerializedName("startId")
    private String startId;

    @Expose
    @SerializedName("endId")
    private String endId;

    @Expose
    @SerializedName("points")
    private List<String> points;

    public SagProvider(List<String> captureIds) {
        super(ProviderField.Type.SAG);
        // Removes index 1 before index 0 so that the first removal does not shift the start: [a,
        // b, c, d] gives end b, start a and points [c, d]. The caller's list is changed and kept
        // as points, and it must hold at least two entries.
        this.endId = captureIds.remove(POINT_B_INDEX);
        this.startId = captureIds.remove(POINT_A_INDEX);
        this.points = captureIds;
    }

    public SagProvider(Gson gson, String json) {
        super(ProviderField.Type.SAG);
        SagProvider sagProvider = providerValueFromJson(gson, json);
        this.startId = sagProvider.startId;
        this.endId = sagProvider.endId;
        this.points = sagProvider.points;
    }

    @Override
    public SagProvider providerValueFromJson(Gson gson, String json) {
        return gson.fromJson(json, SagProvider.class);
    }

    @Override
    public String providerValueToJson(Gson gson) {
        return gson.toJson(this);
    }

    @Override
    public List<String> getCaptureIds() {
        // The order is start, end, then points, which differs from the order of the list given to
        // the list constructor.
        ArrayList<String> captureIds = new ArrayList<>();
        captureIds.add(startId);
        captureIds.add(endId);
        captureIds.addAll(points);
        return captureIds;
    }

    @Override
    public void remapCaptureIds(Map<String, String> map) {

        // Points go into a new list, so a list returned earlier by getCaptureIds is unaffected.
        List<String> newCaptureIds = new ArrayList<>();
        for (String originalCaptureID : this.points) {
            newCaptureIds.add(BaseFieldData.remappedOrOriginal(map, originalCaptureID));
        }
        this.startId = BaseFieldData.remappedOrOriginal(map, this.startId);
        this.endId = BaseFieldData.remappedOrOriginal(map, this.endId);
        this.points = newCaptureIds;
    }

}
