/*
 * Groups a status and a map colour descriptor under JSON keys "status" and "mapColor"; the
 * constructor sets only status, so mapColor stays null on instances built in code.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Metadata {

    @Expose
    @SerializedName(value = "status")
    private MetadataStatus status;

    @Expose
    @SerializedName(value = "mapColor")
    private MetadataMapColor mapColor;

    public Metadata(MetadataStatus status) {
        this.status = status;
    }

    public MetadataMapColor getMapColor() {
        return mapColor;
    }

    public MetadataStatus getStatus() {
        return status;
    }
}
