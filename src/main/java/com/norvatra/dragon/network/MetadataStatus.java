/*
 * Wraps a single string under JSON key "field", fixed by the constructor and read through
 * getField.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataStatus {

    @Expose
    @SerializedName(value = "field")
    private String field;

    public MetadataStatus(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }
}
