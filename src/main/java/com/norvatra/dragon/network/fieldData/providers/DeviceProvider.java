/*
 * Carries the identity of the capturing device and its user as six string fields under the DEVICE
 * provider type. Unlike the single-string providers, its JSON value is the whole object, so
 * providerValueToJson and providerValueFromJson round-trip through this class itself. It refers to
 * no captures, so its id list is always empty and remapping changes nothing.
 */
package com.norvatra.dragon.network.fieldData.providers;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceProvider extends Provider<DeviceProvider> {

    @SerializedName("serialNumber")
    @Expose
    private String serialNumber;

    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    @SerializedName("os")
    @Expose
    private String os;

    @SerializedName("version")
    @Expose
    private String version;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("departmentId")
    @Expose
    private String departmentId;

    /**
     * Each argument is stored as given, and none is checked for null.
     */
    public DeviceProvider(String serialNumber, String deviceId, String os, String version, String userId, String departmentId) {
        super(ProviderField.Type.DEVICE);
        this.serialNumber = serialNumber;
        this.deviceId = deviceId;
        this.os = os;
        this.version = version;
        this.userId = userId;
        this.departmentId = departmentId;
    }

    @Override
    public DeviceProvider providerValueFromJson(Gson gson, String json) {
        return gson.fromJson(json, DeviceProvider.class);
    }

    @Override
    public String providerValueToJson(Gson gson) {
        // Serializes this object, so the output holds the inherited type field as well as the six
        // device fields.
        return gson.toJson(this);
    }

    @Override
    public List<String> getCaptureIds() {
        // A new empty list on each call, since a device value names no captures.
        return new ArrayList<>();
    }

    @Override
    public void remapCaptureIds(Map<String, String> map) {

    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

}
