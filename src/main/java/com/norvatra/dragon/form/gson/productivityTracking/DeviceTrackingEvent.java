/*
 * Gson payload describing the device behind a tracking event; each of its four string fields is
 * exposed under its own JSON name, and it reaches a ProductivityTrackingEntry through
 * setDeviceInfo.
 */
package com.norvatra.dragon.form.gson.productivityTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceTrackingEvent {
    @SerializedName("os")
    @Expose
    private String os;
    @SerializedName("serial")
    @Expose
    private String serial;
    @SerializedName("serialNumber")
    @Expose
    private String serialNumber;
    @SerializedName("version")
    @Expose
    private String version;

    public DeviceTrackingEvent(String os, String serial, String serialNumber, String version) {
        this.os = os;
        this.serial = serial;
        this.serialNumber = serialNumber;
        this.version = version;
    }

}
