/*
 * Plain two-id value that PhotoMeasureProvider writes and reads as its JSON form, under the keys
 * measurementId and captureId; it has no type field, so serializing it emits only those two keys.
 */
package com.norvatra.dragon.network.fieldData.providers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoMeasureProviderValue implements Serializable {

    @Expose
    @SerializedName("measurementId")
    private String measurementId;

    @Expose
    @SerializedName("captureId")
    private String captureId;

    public PhotoMeasureProviderValue(String measurementId, String captureId) {
        this.measurementId = measurementId;
        this.captureId = captureId;
    }

    public String getMeasurementId() {
        return measurementId;
    }

    public String getCaptureId() {
        return captureId;
    }

}
