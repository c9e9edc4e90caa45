package com.norvatra.dragon.form.gson.productivityTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where the device was when a productivity-tracking entry was recorded, read from the stored location
 * JSON and sent with the entry.
 */
public class LocationTrackingEvent {
    /**
     * Boxed Double, so a value missing from the stored JSON stays null instead of becoming 0. Gson
     * reads and writes these fields directly.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("altitude")
    @Expose
    private Double altitude;
    @SerializedName("accuracy")
    @Expose
    private Double accuracy;
}
